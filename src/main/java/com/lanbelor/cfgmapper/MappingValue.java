/*
 * Holds one configuration entry: its value, whether it is listed in the reverse table, a
 * description and an optional DOM node. Every field is set once in the constructor and has no
 * setter.
 */
package com.lanbelor.cfgmapper;

import org.w3c.dom.Node;

public class MappingValue {

  /**
   * The constructor always overwrites this default.
   */
  private boolean isReverseKey = true; // default
  private String value = null;
  private String dsc = null;

  private Node node = null;

  public MappingValue(String value, boolean isReverseKey, Node node, String dsc) {
    this.value = value;
    this.isReverseKey = isReverseKey;
    this.node = node;
    this.dsc = dsc;
  }

  public boolean isReverseKey() {
    return isReverseKey;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "MappingValue -> value:" + this.value + " / isReverseKey:" + this.isReverseKey + " / dsc:" + dsc;
  }

  public Node getNode() {
    return node;
  }

  public String getDsc() {
    return dsc;
  }
}
