package com.drateno.zxing.client.result;

import com.drateno.zxing.Result;

/**
 * Parses an "urlto:" URI result, which is generally
 * followed by a URI to open, and an optional human readable title
 * for that URI.
 */
public final class URLTOResultParser extends ResultParser {

  @Override
  public URIParsedResult parse(Result result) {
    String rawText = getMassagedText(result);
    // The prefix match is exact-case: only "urlto:" or "URLTO:", not mixed case.
    if (!(rawText.startsWith("urlto:") || rawText.startsWith("URLTO:"))) {
      return null;
    }

    // The search starts at 6, just past the prefix, so the next colon ends the title.
    int titleEnd = rawText.indexOf(':', 6);
    if (titleEnd < 0) {
      return null;
    }

    String title = titleEnd > 6 ? rawText.substring(6, titleEnd) : null;
    String uri = rawText.substring(titleEnd + 1);
    return new URIParsedResult(uri, title);
  }

}
