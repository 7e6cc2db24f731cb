/*
 * Plain JUnit tests, without Robolectric, for two result parsers: ISBN from EAN-13 scans, and
 * URLTO codes that carry an optional title before a URI.
 */
package com.drateno.zxing.client.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drateno.zxing.BarcodeFormat;
import com.drateno.zxing.Result;

import org.junit.Test;

public class ResultParsersTest {
    private static Result scan(String text, BarcodeFormat format) {
        // Only the text and the format matter here, so the raw bytes and the result points are
        // null.
        return new Result(text, null, null, format);
    }

    @Test
    public void isbnFromEan13() {
        ISBNResultParser parser = new ISBNResultParser();
        assertEquals("9780306406157", parser.parse(scan("9780306406157", BarcodeFormat.EAN_13)).getISBN());
        assertEquals("9791234567896", parser.parse(scan("9791234567896", BarcodeFormat.EAN_13)).getISBN());
        assertNull(parser.parse(scan("9780306406157", BarcodeFormat.QR_CODE)));
        // Twelve digits is one short of EAN-13, so there is no ISBN.
        assertNull(parser.parse(scan("978030640615", BarcodeFormat.EAN_13)));
        // This is a full thirteen-digit code without a 978 or 979 prefix, so it is not an ISBN.
        assertNull(parser.parse(scan("4006381333931", BarcodeFormat.EAN_13)));
    }

    @Test
    public void urltoWithAndWithoutTitle() {
        URLTOResultParser parser = new URLTOResultParser();
        URIParsedResult titled = parser.parse(scan("urlto:Home:http://example.org/a", BarcodeFormat.QR_CODE));
        assertEquals("Home", titled.getTitle());
        assertEquals("http://example.org/a", titled.getURI());
        URIParsedResult plain = parser.parse(scan("URLTO::http://example.org/b", BarcodeFormat.QR_CODE));
        // An empty title between the two colons gives null, not an empty string.
        assertNull(plain.getTitle());
        assertEquals("http://example.org/b", plain.getURI());

        assertNull(parser.parse(scan("http://example.org", BarcodeFormat.QR_CODE)));
        // The prefix must be all lower or all upper case; mixed case is rejected.
        assertNull(parser.parse(scan("UrlTo:x:http://example.org", BarcodeFormat.QR_CODE)));
        // Without a second colon there is no URI to split off, so the parser returns null.
        assertNull(parser.parse(scan("urlto:no-colon", BarcodeFormat.QR_CODE)));
    }
}
