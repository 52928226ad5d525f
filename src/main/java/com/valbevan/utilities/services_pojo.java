/*
 * Carries one service's name, id, image name, parent category and parent name as strings, each
 * filled by its setter. Only the id, name and image name have getters here. No value is checked or
 * converted, so every field is null until it is set.
 */
package com.valbevan.utilities;

/**
 * One service of the home and rate-card grids, as the service sends it.
 */
public class services_pojo {
    private String service_parentcat;
    private String service_name;
    private String service_id;
    private String service_imagename;
    private String service_parentName;

    public void setService_parentcat(String service_parentcat) {
        this.service_parentcat = service_parentcat;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_imagename() {
        return service_imagename;
    }

    public void setService_imagename(String service_imagename) {
        this.service_imagename = service_imagename;
    }

    public void setService_parentName(String service_parentName) {
        this.service_parentName = service_parentName;
    }
}
