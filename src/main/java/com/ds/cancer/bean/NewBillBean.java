/*
 * Wraps the list of NewBillList orders that BillFragment parses and passes to BillAdapter.
 */
package com.ds.cancer.bean;

import java.util.List;

public class NewBillBean {

  private List<NewBillList> data;

  public List<NewBillList> getData() {
    return data;
  }

  public void setData(List<NewBillList> data) {
    this.data = data;
  }

}
