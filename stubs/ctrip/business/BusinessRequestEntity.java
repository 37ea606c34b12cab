/*
 * Small working replacement of the platform's request entity: the request bean to send, the class its
 * answer is read into, the service it goes to and the token that names the request.
 */
package ctrip.business;

public class BusinessRequestEntity {
    private Object requestBean;
    private Class<?> responseClass;
    private String serviceCode;
    private String token;

    public BusinessRequestEntity(Object requestBean, Class<?> responseClass) {
        this.requestBean = requestBean;
        this.responseClass = responseClass;
    }

    /**
     * A request bean named XxxRequest goes to service Xxx unless a service code is set.
     */
    public String getServiceCode() {
        if (serviceCode != null) {
            return serviceCode;
        }
        String name = requestBean.getClass().getSimpleName();
        return name.endsWith("Request") ? name.substring(0, name.length() - "Request".length()) : name;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public Object getRequestBean() {
        return requestBean;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
