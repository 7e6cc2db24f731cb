package com.drateno.plugin.dmp.drateno_analytics_drateno;

public final class R {
}
