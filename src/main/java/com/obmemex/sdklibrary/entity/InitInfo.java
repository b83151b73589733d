package com.obmemex.sdklibrary.entity;

import com.obmemex.sdklibrary.http.response.BaseResponse;

/**
 * The init answer as the game gets it.
 */
public class InitInfo extends BaseResponse {
}
