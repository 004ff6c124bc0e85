/*
 * Carries four download address strings returned for an invoice file, one per format field.
 */
package com.velvavia.zaxy.config.billing.bean;

import lombok.Data;

/**
 * @description: 文件下载地址信息
 * @ClassName DownloadContent
 */

@Data
public class DownloadContent {

    private String pdfUrl;

    private String ofdUrl;

    private String ewmUrl;

    private String xmlUrl;

}
