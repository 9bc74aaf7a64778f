/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.elmezo.flashservice.order.modle.netresult_modle;

public class ServiceClassResult {

}
