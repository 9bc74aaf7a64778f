/*
 * Extends the HttpResult response type with a list of exams that is created empty.
 */
package com.elmezo.flashservice.mycenter.modle;

import com.draronia.ablib.types.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class ExaminationList extends HttpResult {

  public List<Examination> exams = new ArrayList<Examination>();

}
