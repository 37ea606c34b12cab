/*
 * Small working replacement of the platform's dialog types: a message with one button, a question with two,
 * a page's own view, or a progress note.
 */
package ctrip.base.component.dialog;

public enum CtripDialogType {
    SINGLE, EXCUTE, CUSTOMER, PROGRESS
}
