// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.support;

import cn.hutool.core.util.StrUtil;
import com.alibaba.fastjson.JSON;
import com.velvavia.annotation.operation.OperationIgnore;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.login.pojos.RequestUserInfo;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import lombok.extern.slf4j.Slf4j;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.http.MediaType;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.HandlerInterceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the missing shared framework: per request, reads the token (header token, a Bearer
 * Authorization or query token), refuses a missing one with code 110 unless @TokenIgnore, checks the
 * class's @RoleAuthority key unless @RoleIgnore (code 403), logs the operation unless
 * @OperationIgnore, and hands the TokenBean to the handler (an empty one when there is none).
 */
@Slf4j
public class VelvaviaRequestInterceptor implements HandlerInterceptor, HandlerMethodArgumentResolver {
    static final String TOKEN_ATTR = VelvaviaRequestInterceptor.class.getName() + ".token";

    private final WebSupport support;

    public VelvaviaRequestInterceptor(WebSupport support) {
        this.support = support;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        if (!(handler instanceof HandlerMethod)) {
            return true;
        }
        HandlerMethod method = (HandlerMethod) handler;
        TokenBean token = TokenBean.parse(tokenOf(request));
        boolean valid = token != null && StrUtil.isNotBlank(token.getId());
        request.setAttribute(TOKEN_ATTR, token == null ? new TokenBean() : token);
        if (has(method, TokenIgnore.class)) {
            return true;
        }
        if (!valid) {
            return refuse(response, 110, "token有误 请重新登录");
        }
        RoleAuthority role = AnnotatedElementUtils.findMergedAnnotation(method.getBeanType(), RoleAuthority.class);
        if (role != null && !method.hasMethodAnnotation(RoleIgnore.class)) {
            List<String> keys = support.authorityHandler().getAuthorities(token);
            if (keys == null || !keys.contains(role.group() + "_" + role.value())) {
                return refuse(response, 403, "没有访问权限");
            }
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        if (!(handler instanceof HandlerMethod) || has((HandlerMethod) handler, OperationIgnore.class)) {
            return;
        }
        HandlerMethod method = (HandlerMethod) handler;
        try {
            OperationLog op = method.getMethodAnnotation(OperationLog.class);
            String what = op == null ? method.getMethod().getName() : op.title() + "/" + op.subject();
            String operator = "";
            TokenBean token = (TokenBean) request.getAttribute(TOKEN_ATTR);
            if (token != null && StrUtil.isNotBlank(token.getId())) {
                RequestUserInfo user = support.webConfigurer().getCurrentUserName(token);
                operator = user == null ? token.getId() : user.getId() + " " + StrUtil.nullToEmpty(user.getName());
            }
            log.info("operation {} {} [{}] by {} -> {}", request.getMethod(), request.getRequestURI(), what, operator, response.getStatus());
        } catch (RuntimeException e) {
            log.info("operation {} {} by an unknown user: {}", request.getMethod(), request.getRequestURI(), e.getMessage());
        }
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return TokenBean.class.equals(parameter.getParameterType());
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
                                  WebDataBinderFactory binderFactory) {
        Object token = webRequest.getAttribute(TOKEN_ATTR, RequestAttributes.SCOPE_REQUEST);
        return token == null ? new TokenBean() : token;
    }

    static String tokenOf(HttpServletRequest request) {
        String token = request.getHeader("token");
        if (StrUtil.isBlank(token)) {
            token = StrUtil.removePrefix(request.getHeader("Authorization"), "Bearer ");
        }
        return StrUtil.isBlank(token) ? request.getParameter("token") : token;
    }

    private static boolean has(HandlerMethod method, Class<? extends java.lang.annotation.Annotation> type) {
        return method.hasMethodAnnotation(type) || AnnotatedElementUtils.hasAnnotation(method.getBeanType(), type);
    }

    private static boolean refuse(HttpServletResponse response, int code, String message) throws IOException {
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.getWriter().write(JSON.toJSONString(ApiResp.error(code, message)));
        return false;
    }
}
