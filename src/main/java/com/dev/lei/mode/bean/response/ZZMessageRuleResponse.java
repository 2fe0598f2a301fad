package com.dev.lei.mode.bean.response;

import com.dev.lei.mode.BaseResponse;
import com.dev.lei.mode.bean.ZZMessageRuleBean;

import java.util.List;

/**
 * Response whose data is a list of ZZMessageRuleBean entries.
 */
public class ZZMessageRuleResponse extends BaseResponse<List<ZZMessageRuleBean>> {
}
