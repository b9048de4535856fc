package com.valdario.lwpnew.helper;

import java.util.Arrays;
import java.util.List;

public class AppConstant {

  //Number of columns of Grid View
  public static final int NUM_OF_COLUMNS = 3;

  //Gridview image padding
  public static final int GRID_PADDING = 1;

  //   SD card image directory
  public static final String PHOTO_ALBUM = "DCIM/NAT/";

  //   supported file formats
  public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
  
}
