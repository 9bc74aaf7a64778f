package com.elmezo.flashservice.mycenter.modle;

/**
 * An exam: its name and the URL of its page.
 */
public class Examination {
  private String name;
  private String url;

  public Examination() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
