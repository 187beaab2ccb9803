package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * This transform turns a string of multiple items into a list of items by
 * splitting the string on newlines. If the given value is {@code null} the
 * list will be empty. Otherwise, whitespace will be trimmed and empty items
 * will be excluded from the list.
 * 
 */
public class NewlineSeparatedListColumnTransform implements
    ReportColumnTransform {

  /**
   * trimResults also strips a trailing carriage return, so CRLF line endings split cleanly.
   */
  private static final Splitter splitter = Splitter.on('\n').trimResults();
  
  /**
   * Non-string values are split on their toString. Each call returns a new list; "a\n\n b \n"
   * gives [a, b].
   */
  @Override
  public Object transform(Object value) {
    Object valueToTransform = value;
    if (value == null) {
      valueToTransform = "";
    }
    
    String text = valueToTransform.toString();
    
    return listify(text);
  }
  
  private List<String> listify(String value) {
    List<String> list = Lists.newArrayList();
    for (String member : splitter.split(value)) {
      if (member.isEmpty()) {
        continue;
      }
      
      list.add(member);
    }
    
    return list;
  }
  
}
