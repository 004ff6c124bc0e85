// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.support;

import cn.hutool.core.exceptions.ValidateException;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import lombok.extern.slf4j.Slf4j;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

/** Stand-in for the missing shared framework: errors answered as ApiResp with their message. */
@Slf4j
@RestControllerAdvice
public class VelvaviaExceptionHandler {
    static final int FAIL = 500;

    @ExceptionHandler(ApiException.class)
    public ApiResp<Object> api(ApiException e) {
        return ApiResp.error(e.getCode(), e.getMessage());
    }

    @ExceptionHandler(ValidateException.class)
    public ApiResp<Object> validate(ValidateException e) {
        return ApiResp.error(FAIL, e.getMessage());
    }

    /** @Valid bodies (MethodArgumentNotValidException is a BindException) and @Valid query objects. */
    @ExceptionHandler(BindException.class)
    public ApiResp<Object> bind(BindException e) {
        FieldError error = e.getFieldError();
        return ApiResp.error(FAIL, error != null ? error.getDefaultMessage() : e.getAllErrors().get(0).getDefaultMessage());
    }

    @ExceptionHandler(ConstraintViolationException.class)
    public ApiResp<Object> constraint(ConstraintViolationException e) {
        return ApiResp.error(FAIL, e.getConstraintViolations().stream().findFirst().map(ConstraintViolation::getMessage).orElse(e.getMessage()));
    }

    @ExceptionHandler(Exception.class)
    public ApiResp<Object> other(Exception e) {
        log.error("request failed", e);
        return ApiResp.error(FAIL, "系统异常: " + e.getMessage());
    }
}
