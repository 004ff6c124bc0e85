/*
 * Holds a ticket to be parsed and the name of the service it belongs to, with an optional
 * environment type and extra data; plain getters and setters expose each field.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.auth;

import javax.validation.constraints.NotEmpty;

public class TicketParseDTO {

        @NotEmpty(message = "请上传ticket")
        private String ticket;
        @NotEmpty(message = "请上传业务名称")
        private String service;
        /**
         * These last two fields carry no constraint, so validation lets them be null or empty.
         */
        private String environmentType;
        private String extra;

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getEnvironmentType() {
            return environmentType;
        }

        public void setEnvironmentType(String environmentType) {
            this.environmentType = environmentType;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }
