package com.obmemex.sdklibrary.entity.request;

/**
 * A client log report; nothing fills it yet.
 */
public class SubmitRequest {
}
