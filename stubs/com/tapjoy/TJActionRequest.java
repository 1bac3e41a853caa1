// Stand-in for the Tapjoy SDK, which no registry here serves: a purchase or reward request that
// content makes; none is made here.
package com.tapjoy;

public interface TJActionRequest {
}
