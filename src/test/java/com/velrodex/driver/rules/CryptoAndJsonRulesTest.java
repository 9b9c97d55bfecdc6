package com.velrodex.driver.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.velrodex.driver.base.BaseResponse;
import com.velrodex.driver.utils.AESEncrypt;
import com.velrodex.driver.utils.Constants;
import com.velrodex.driver.utils.JsonUtil;

import org.junit.Test;

/** Rules under every request and reply: AES with the one key, the reply codes, strCheckNull. Plain JUnit. */
public class CryptoAndJsonRulesTest {
    private static final String KEY = Constants.AES_SECRET_KEY;

    @Test
    public void aesRoundTripIsOneLineBase64() throws Exception {
        // Long enough that a MIME-style encoder would break the line; non-ASCII to catch a wrong charset.
        String plain = "{\"mobile\":\"13800000000\",\"userName\":\"张三\",\"reserve3\":\"0#\",\"appName\":\"driver\",\"osName\":\"android\"}";
        String cipher = AESEncrypt.encrypt(plain, KEY);
        assertFalse(cipher, cipher.contains("\n") || cipher.contains("\r"));
        assertNotEquals(plain, cipher);
        assertEquals(plain, AESEncrypt.decrypt(cipher, KEY));
    }

    @Test
    public void aesDecryptGivesNullOnBadInput() throws Exception {
        assertNull(AESEncrypt.decrypt(null, KEY));
        assertNull(AESEncrypt.decrypt("not base64 !", KEY));
        assertNull(AESEncrypt.decrypt("AAAA", KEY)); // Base64, but not a whole AES block
        assertNull(AESEncrypt.decrypt(AESEncrypt.encrypt("{\"code\":0}", "0123456789abcdef"), KEY));
    }

    @Test
    public void baseResponseCodesAsGsonReadsThem() {
        Gson gson = new Gson();
        BaseResponse<?> ok = gson.fromJson("{\"code\":200,\"msg\":\"ok\"}", BaseResponse.class);
        assertTrue(ok.isSuccess());
        assertFalse(ok.isTokenExpired());

        BaseResponse<?> expired = gson.fromJson("{\"code\":17}", BaseResponse.class);
        assertTrue(expired.isTokenExpired());
        assertFalse(expired.isSuccess());

        // The JyDriver replies carry no such code: neither success nor expired, and getCode unboxes safely.
        BaseResponse<?> none = gson.fromJson("{\"retAESJsonStr\":\"abc\"}", BaseResponse.class);
        assertFalse(none.isSuccess());
        assertFalse(none.isTokenExpired());
        assertEquals(-1, (int) none.getCode());
    }

    @Test
    public void strCheckNullOnDecodedReplyValues() {
        JSONObject data = JSON.parseObject("{\"id\":1,\"balance\":1500.50,\"name\":\"张三\",\"empty\":null}");
        assertEquals("1", JsonUtil.strCheckNull(data.get("id")));
        assertEquals("1500.50", JsonUtil.strCheckNull(data.get("balance")));
        assertEquals("张三", JsonUtil.strCheckNull(data.get("name")));
        assertEquals("", JsonUtil.strCheckNull(data.get("empty")));
        assertEquals("", JsonUtil.strCheckNull(data.get("absent")));
    }
}
