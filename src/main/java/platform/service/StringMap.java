/*
 * A string map with a named type that can be passed as a Serializable intent extra.
 */
package platform.service;

import java.io.Serializable;
import java.util.HashMap;

public class StringMap extends HashMap<String, String> implements Serializable  {
}
