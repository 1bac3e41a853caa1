// Stand-in for Facebook login, which needs the Facebook app and its servers and cannot sign anyone in here:
// the Graph's answer, whose object is handed to the callback.
package com.facebook;

public class GraphResponse {
}
