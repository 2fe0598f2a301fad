package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;

import java.util.List;

/**
 * Response whose data is a list of MessageListBean entries.
 */
public class MessageListResponse extends BaseResponse<List<MessageListBean>> {
}
