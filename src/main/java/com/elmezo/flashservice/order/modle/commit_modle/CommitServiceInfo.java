package com.elmezo.flashservice.order.modle.commit_modle;

/**
 * A service to commit with an order; it carries nothing yet.
 */
public class CommitServiceInfo {
}
