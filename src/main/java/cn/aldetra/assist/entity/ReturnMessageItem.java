package cn.aldetra.assist.entity;

import cn.aldetra.os.entity.PromptItem;

/**
 * 反馈的提交、删除、回复后服务器返回的提示信息：与 PromptItem 相同，flag 大于0成功，mes 为给用户看的文字
 */
public class ReturnMessageItem extends PromptItem {
}
