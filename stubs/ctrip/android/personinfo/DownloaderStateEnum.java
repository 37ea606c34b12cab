/*
 * Small working replacement of the platform's loading states of the address book.
 */
package ctrip.android.personinfo;

public enum DownloaderStateEnum {
    notLoad,
    isLoading,
    isLoadingSuccess,
    isLoadingFail
}
