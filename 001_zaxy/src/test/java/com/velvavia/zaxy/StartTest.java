package com.velvavia.zaxy;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** Job 1 and the token rules of the start. */
class StartTest extends IncidentTestBase {

    @Test
    void redirectGoesToWebOrMobileFrontEnd() throws Exception {
        mvc.perform(get("/index/redirect").param("mod", "cureIncident").param("sub", "security"))
                .andExpect(status().is3xxRedirection())
                .andExpect(header().string("Location", containsString("/incident/web/?mod=cureIncident&sub=security")));
        mvc.perform(get("/index/redirect").header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148"))
                .andExpect(header().string("Location", containsString("/incident/mobile/")));
    }

    @Test
    void maintenanceNeedsToken() throws Exception {
        mvc.perform(get("/cs")).andExpect(jsonPath("$.code").value(110));
    }
}
