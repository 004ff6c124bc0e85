/*
 * Request naming a service and a media id for fetching a picture; both must be non-empty when
 * validated.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import javax.validation.constraints.NotEmpty;

public class MediaPicGetDTO {

    /**
     * Each message tells the caller which parameter was missing.
     */
    @NotEmpty(message = "请传入service")
    private String service;
    @NotEmpty(message = "请传入mediaId")
    private String mediaId;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
