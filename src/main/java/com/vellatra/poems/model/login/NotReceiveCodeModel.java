package com.vellatra.poems.model.login;

import com.vellatra.poems.contract.BaseModel;

/**
 * desc : NotReceiveCode的m层
 */

public final class NotReceiveCodeModel implements BaseModel {
}
