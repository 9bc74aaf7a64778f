package com.elmezo.flashservice.order.modle.view_modle;

import com.draronia.ablib.types.HttpResult;

/**
 * Answer of the comment query: the order and the customer's comment on it.
 */
public class CommentList extends HttpResult {

    private CommentOrder order;
    private Comment comment;

    public CommentList() {
    }

    public CommentOrder getOrder() {
        return order;
    }

    public void setOrder(CommentOrder order) {
        this.order = order;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
