/*
 * Maps a pregnancy count onto nine numbered stages with fixed Arabic ordinal labels, and splits a
 * stage into quarters. getTrimesterNumber sets the stage bounds and getOrdinalName turns a stage
 * number into its label. getTrimesterWithPart combines both after dividing its input by seven.
 */
package cc.bridenex.pregnancycalc.utils;

import android.util.Pair;

public class PregnancyWeekUtils {
  public static String getTrimesterName(int totalWeek) {
    int trimester = getTrimesterNumber(totalWeek);

    // The stage is taken straight from the argument, with no division by seven.
    return getOrdinalName(trimester);
  }

  public static Pair<String, String> getTrimesterWithPart(int totalWeek) {
    Pair<Integer, Integer> weeksRange;
    // Divides by seven, rounding up, with a floor of 1. For example, 80 gives 11 plus one for the
    // remainder, so 12, which falls in stage 3.
    int totalDay = totalWeek / 7;
    if((totalWeek / 7f) % 1 != 0) ++totalDay;
    if(totalDay == 0) totalDay = 1;
    int trimester = getTrimesterNumber(totalDay);
    String firstPart = getOrdinalName(trimester);

    // These ranges repeat the bounds of getTrimesterNumber; each one starts one above the previous
    // upper bound, except the first, which starts at 0.
    switch (trimester > 0 ? trimester : 1) {
      case 1: weeksRange = new Pair<>
          (0, 4); break;
      case 2: weeksRange = new Pair<>
          (5, 8); break;
      case 3: weeksRange = new Pair<>
          (9, 13); break;
      case 4: weeksRange = new Pair<>
          (14, 17); break;
      case 5: weeksRange = new Pair<>
          (18, 21); break;
      case 6: weeksRange = new Pair<>
          (22, 26); break;
      case 7: weeksRange = new Pair<>
          (27, 30); break;
      case 8: weeksRange = new Pair<>
          (31, 35); break;
      case 9: weeksRange = new Pair<>
          (36, 40); break;
      default: weeksRange = new Pair<>
          (36, 40); break;
    }

    // Measures how far the raw input is through the stage range, using the range bounds times
    // seven. For 80 in stage 3 this is (80 - 63) / (91 - 63), about 0.61, which picks the third of
    // four labels.
    float currentPart = ((float)totalWeek - (weeksRange.first * 7)) / (((weeksRange.second * 7) - (weeksRange.first * 7)) * 1f);
    String secondPart;
    if(currentPart <= 0.25) secondPart = "أول";
    else if(currentPart <= 0.5) secondPart =  "ثاني";
    else if(currentPart <= 0.75) secondPart =  "ثالث";
    else secondPart =  "آخر";

    return new Pair<>(firstPart,secondPart);
  }

  public static String getOrdinalName(int ordinalNumber) {
    String name;

    switch (ordinalNumber) {
      case 1: name = "الأول"; break;
      case 2: name = "الثاني"; break;
      case 3: name = "الثالث"; break;
      case 4: name = "الرابع"; break;
      case 5: name = "الخامس"; break;
      case 6: name = "السادس"; break;
      case 7: name = "السابع"; break;
      case 8: name = "الثامن"; break;
      default: name = "التاسع"; break;
    }

    return name;
  }

  public static int getTrimesterNumber(int totalWeek) {
    int trimester;

    if (totalWeek <= 4) trimester = 1;
    else if (totalWeek <= 8) trimester = 2;
    else if (totalWeek <= 13) trimester = 3;
    else if (totalWeek <= 17) trimester = 4;
    else if (totalWeek <= 21) trimester = 5;
    else if (totalWeek <= 26) trimester = 6;
    else if (totalWeek <= 30) trimester = 7;
    else if (totalWeek <= 35) trimester = 8;
    else trimester = 9;

    return trimester;
  }
}
