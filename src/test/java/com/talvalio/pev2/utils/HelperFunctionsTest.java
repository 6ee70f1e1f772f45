/*
 * Checks three helpers: decoding a form body into an ordered map, title-casing underscored field
 * names, and reading JSON string members with an empty-string fallback.
 */
package com.talvalio.pev2.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class HelperFunctionsTest {

    @Test
    public void decodesFormFieldsInOrder() {
        Map<String, String> fields = HelperFunctions.decodeQueryString("sales_rep=dana%40x.example&name=Ann+Lee&message=50%25%20off%3F&phone=");
        // The keys must come back in the order they appear in the query string, which a plain hash
        // map would not guarantee.
        assertEquals(Arrays.asList("sales_rep", "name", "message", "phone"), Arrays.asList(fields.keySet().toArray()));
        assertEquals("dana@x.example", fields.get("sales_rep"));
        assertEquals("Ann Lee", fields.get("name"));
        // Both %XX escapes and + must decode: %25 becomes a percent sign, %3F a question mark and
        // + a space in the name above.
        assertEquals("50% off?", fields.get("message"));
        assertEquals("", fields.get("phone"));
    }

    @Test
    public void titleCasesFieldNames() {
        assertEquals("Sales Rep", HelperFunctions.titleCase("sales_rep"));
        // Letters after the first are lowercased, so all-caps input is not kept as it is.
        assertEquals("Email", HelperFunctions.titleCase("EMAIL"));
    }

    @Test
    public void jsonStringValueIsEmptyForMissingOrNullMembers() {
        JsonObject contact = JsonParser.parseString("{\"name\": \"Ann\", \"fax\": null}").getAsJsonObject();
        assertEquals("Ann", HelperFunctions.getJsonStringValue(contact, "name"));
        assertEquals("", HelperFunctions.getJsonStringValue(contact, "fax"));
        assertEquals("", HelperFunctions.getJsonStringValue(contact, "address1"));
    }
}
