package com.umeng.update;

/** Stand-in for the update SDK's answer (not served by any registry); the app reads none of it. */
public class UpdateResponse {
}
