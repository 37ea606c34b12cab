/*
 * Small working replacement of the platform's address-book operation kinds whose loading state is asked for.
 */
package ctrip.android.personinfo;

public enum OperateStateEnum {
    Read
}
