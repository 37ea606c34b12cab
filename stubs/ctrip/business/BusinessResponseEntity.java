/*
 * Small working replacement of the platform's response entity: the answered bean, or the error code of a
 * failed request, with the token of the request it answers.
 */
package ctrip.business;

public class BusinessResponseEntity {
    private final String token;
    private Object responseBean;
    private int errorCode;

    public BusinessResponseEntity(String token, Object responseBean) {
        this.token = token;
        this.responseBean = responseBean;
    }

    public BusinessResponseEntity(String token, int errorCode) {
        this.token = token;
        this.errorCode = errorCode;
    }

    public String getToken() {
        return token;
    }

    public Object getResponseBean() {
        return responseBean;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
