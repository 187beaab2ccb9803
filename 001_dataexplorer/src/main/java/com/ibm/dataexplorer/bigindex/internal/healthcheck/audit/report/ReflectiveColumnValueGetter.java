package com.ibm.dataexplorer.bigindex.internal.healthcheck.audit.report;

import com.google.common.collect.ImmutableList;
import com.vivisimo.gelato.utils.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Uses standard Java Reflection to get the value of a column from a row data source. 
 * 
 * 
 */
class ReflectiveColumnValueGetter implements ReportColumnValueGetter {

  /**
   * Used when the transform list passed in is null, so a null list leaves the value untouched.
   */
  private static final List<ReportColumnTransform> emptyList = 
      new ImmutableList.Builder<ReportColumnTransform>().build();
  private final String columnName;
  private final String methodName;
  private final Object value;
  
  // Invariants: rowDataSource is not null
  // methodName is not blank
  ReflectiveColumnValueGetter(
      String columnName,
      String methodName,
      RowDataSource rowDataSource, 
      List<ReportColumnTransform> reportColumnTransforms) {
    
    Preconditions.checkArgumentNotBlank(columnName, "columnName");
    Preconditions.checkArgumentNotBlank(methodName, "methodName");
    Preconditions.checkArgumentNotNull(rowDataSource, "rowDataSource");
    
    this.columnName = columnName;
    this.methodName = methodName;
    // The value is read and transformed once, here, so a failing getter or transform throws from
    // this constructor, never from getValue.
    Object value = getRawValue(rowDataSource);
    
    // must be last because the transforms could do something wonky, like
    // convert to null.
    value = applyTransforms(value, reportColumnTransforms);
    this.value = value;
  }
  
  @Override
  public String getColumnName() {
    return columnName;
  }

  @Override
  public Object getValue() {
    return value;
  }

  private Object getRawValue(RowDataSource rowDataSource) {
    return callMethod(
        getMethod(rowDataSource),
        rowDataSource);
  }
  
  /**
   * Finds the given method given as a method name in the client's class.
   * 
   * @return the method object. Never null.
   * @throws ReflectiveColumnValueGetterException if the method is missing or not accessible.
   */
  private Method getMethod(RowDataSource rowDataSource) {
    try {
      // Finds only public methods taking no parameters, inherited ones included; overloads with
      // parameters are never matched.
      return rowDataSource.getClass().getMethod(methodName);
    } catch (NoSuchMethodException e) {
      // no such method.
      throw new ReflectiveColumnValueGetterException(
          columnName, 
          methodName, 
          e);
    } catch (SecurityException e) {
      // security error.
      throw new ReflectiveColumnValueGetterException(
          columnName,
          methodName,
          e);
    }
  }

  /**
   * Calls the method on the given object.
   * @param method must not be null
   * @param rowDataSource the object that holds the method given.
   * @return whatever is returned by the method, untransformed
   */
  private Object callMethod(Method method, RowDataSource rowDataSource) {
    // Exceptions thrown by the getter itself are unwrapped so the report exception carries the
    // real cause; reflection access problems become IllegalStateException instead.
    try {
      return method.invoke(rowDataSource);
    } catch (IllegalAccessException e) {
      throw newUnexpectedException(e);
    } catch (IllegalArgumentException e) {
      throw newUnexpectedException(e);
    } catch (InvocationTargetException e) {
      throw new ReflectiveColumnValueGetterException(columnName, methodName, e.getCause());
    }
  }



  private Object applyTransforms(
      Object value,
      List<ReportColumnTransform> reportColumnTransforms) {
    List<ReportColumnTransform> listToUse = reportColumnTransforms;
    Object valueToUse = value;
    if (reportColumnTransforms == null) {
      listToUse = emptyList;
    }
    // Transforms run in list order, each receiving the previous one's output.
    for (ReportColumnTransform transform : listToUse) {
      valueToUse = transform.transform(valueToUse);
    }
    return valueToUse;
  }
  
  private RuntimeException newUnexpectedException(Exception cause) {
    return new IllegalStateException("Unexpected exception", cause);
  }
  
}
