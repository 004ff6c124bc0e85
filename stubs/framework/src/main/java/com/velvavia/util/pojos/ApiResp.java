// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.pojos;

import lombok.Data;

import java.util.List;

/** Stand-in for the missing shared framework: the answer of every handler, code 200 is success. */
@Data
public class ApiResp<T> {
    public static final int OK = 200;

    /** 0 until set, so a body without a code (an error page, another service's shape) is no success. */
    private int code;
    private String message = "success";
    private T data;
    /** Row count of a paged list. */
    private Long total;

    public static <T> ApiResp<T> respOK(T data) {
        ApiResp<T> resp = new ApiResp<>();
        resp.setCode(OK);
        resp.setData(data);
        return resp;
    }

    public static <T> ApiResp<List<T>> respOK(List<T> list, long total) {
        ApiResp<List<T>> resp = respOK(list);
        resp.setTotal(total);
        return resp;
    }

    public static <T> ApiResp<T> resp130(String message) {
        return error(130, message);
    }

    public static <T> ApiResp<T> error(int code, String message) {
        ApiResp<T> resp = new ApiResp<>();
        resp.setCode(code);
        resp.setMessage(message);
        return resp;
    }

    public boolean successful() {
        return code == OK;
    }
}
