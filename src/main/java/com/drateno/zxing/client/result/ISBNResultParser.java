/*
 * Accepts an EAN-13 scan as an ISBN only when its text is 13 characters starting with 978 or 979;
 * every other input returns null.
 */
package com.drateno.zxing.client.result;

import com.drateno.zxing.BarcodeFormat;
import com.drateno.zxing.Result;

/**
 * @see ISBNParsedResult
 */
public final class ISBNResultParser extends ResultParser {

  @Override
  public ISBNParsedResult parse(Result result) {
    BarcodeFormat format = result.getBarcodeFormat();
    if (format != BarcodeFormat.EAN_13) {
      return null;
    }
    String rawText = getMassagedText(result);
    int length = rawText.length();
    if (length != 13) {
      return null;
    }
    // For example, 9780306406157 passes and 5012345678900 returns null. The check digit is not
    // verified here.
    if (!rawText.startsWith("978") && !rawText.startsWith("979")) {
      return null;
    }

    return new ISBNParsedResult(rawText);
  }

}
