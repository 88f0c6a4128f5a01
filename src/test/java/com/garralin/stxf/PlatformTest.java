/*
 * Checks platform behaviour against the running application context. It covers four things: that
 * startup applied every Flyway location, the CORS header, the token check and its renewal, and the
 * system settings and cache admin endpoints. Tokens come from the inherited localToken helper. The
 * inherited redisTemplate is used to seed and inspect the store directly.
 */
package com.garralin.stxf;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Start, the local token check, system settings, cache admin. */
class PlatformTest extends ApiTestBase {
    @Autowired
    private DataSource dataSource;

    @Test
    void startRunsEveryFlywayLocationAndAnswersWithCors() throws Exception {
        // Counts how many of the five named history tables exist; a count of 5 means each
        // migration location ran and created its own table.
        Integer histories = new JdbcTemplate(dataSource).queryForObject(
                "select count(*) from information_schema.tables where table_name in "
                        + "('t_zbphex_history','t_zbph_history','t_zbph2_history','t_zbph24_history','t_zbph25_history')",
                Integer.class);
        assertThat(histories).isEqualTo(5);
        // No token is sent here; only the Access-Control-Allow-Origin header is asserted.
        mvc.perform(get("/sysconfig/findOne").param("key", "region-version"))
                .andExpect(header().string("Access-Control-Allow-Origin", "*"));
    }

    @Test
    void tokenCheckRefusesMissingAndUnknownTokensAndRefreshesNearItsEnd() throws Exception {
        // A missing header, a blank one and an unknown one all get the same message.
        mvc.perform(get("/redis/getAllKeys")).andExpect(jsonPath("$.message").value("无效token或token已过期"));
        mvc.perform(get("/redis/getAllKeys").header("access_token", "  ")).andExpect(jsonPath("$.message").value("无效token或token已过期"));
        mvc.perform(get("/redis/getAllKeys").header("access_token", "no-such-token"))
                .andExpect(jsonPath("$.message").value("无效token或token已过期"));

        // The token is created with 10 * 60 * 1000, so the request below comes close to its end.
        String token = localToken("u-near", 10 * 60 * 1000L);
        mvc.perform(get("/redis/getAllKeys").header("access_token", token)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // The stored value is semicolon-separated, and field 3 is read as the expiry in epoch
        // milliseconds.
        String stored = redisTemplate.opsForValue().get("token:" + token).toString();
        long expireTime = Long.parseLong(stored.split(";")[3]);
        // After one request the expiry is more than an hour ahead, well past the ten minutes
        // given, so the check renewed it.
        assertThat(expireTime - System.currentTimeMillis()).isGreaterThan(3600 * 1000L);
        // getExpire answers in seconds, and the key here is the bare token, separate from the
        // token: key. A TTL over 7000 shows that key exists and was given a long life.
        assertThat(redisTemplate.getExpire(token)).isGreaterThan(7000L);
    }

    @Test
    void systemSettings() throws Exception {
        String token = localToken("u-config", 3600 * 1000L);
        mvc.perform(get("/sysconfig/findOne").param("key", "region-version").header("access_token", token))
                .andExpect(jsonPath("$.data.value").value("2024"));
        // A missing key is not an error: the answer is SUCCESS with no data.
        mvc.perform(get("/sysconfig/findOne").param("key", "no.such.key").header("access_token", token))
                .andExpect(jsonPath("$.status").value("SUCCESS")).andExpect(jsonPath("$.data").doesNotExist());
        mvc.perform(get("/sysconfig/findByFilterParam").param("filterParam", "Q_key_S_EQ=oauth.UISURL").header("access_token", token))
                .andExpect(jsonPath("$.data[0].key").value("oauth.UISURL"));
        mvc.perform(get("/sysconfig/findByType").param("type", "1").header("access_token", token))
                .andExpect(jsonPath("$.data[0].type").value(1));
        // findLogo is called without a token.
        mvc.perform(get("/sysconfig/findLogo").param("filterParam", "Q_systemId_S_EQ=1"))
                .andExpect(jsonPath("$.data.title").isNotEmpty());
    }

    @Test
    void cacheAdmin() throws Exception {
        String token = localToken("u-redis", 3600 * 1000L);
        redisTemplate.opsForValue().set("test-key", "v");
        mvc.perform(get("/redis/getAllKeys").header("access_token", token)).andExpect(jsonPath("$.data").isArray());
        // The key in the path is cleared, as the redisTemplate check confirms.
        mvc.perform(get("/redis/clearByKey/test-key").header("access_token", token)).andExpect(jsonPath("$.status").value("SUCCESS"));
        assertThat(redisTemplate.hasKey("test-key")).isFalse();
        // clearAll empties the whole store, so the key under the bare token is gone as well.
        mvc.perform(get("/redis/clearAll").header("access_token", token)).andExpect(jsonPath("$.status").value("SUCCESS"));
        assertThat(redisTemplate.hasKey(token)).isFalse();
    }
}
