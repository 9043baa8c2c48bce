package app.content;

import androidx.lifecycle.AndroidViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-week lookup tables and text formats, keyed by pregnancy week 1 to 40; any other week number
 * gets null from these maps.
 */
public class PregnancyViewModel extends AndroidViewModel {

    /**
     * The two measurements are kept as strings, so they must be parsed before any arithmetic or
     * comparison.
     */
    static class FruitSize {
        public String name;
        public String minSize;
        public String lengthText;

        public FruitSize(String name, String minSize, String lengthText) {
            this.name = name;
            this.minSize = minSize;
            this.lengthText = lengthText;
        }
    }

    /**
     * Keys run 1 to 40 with no gaps, and LinkedHashMap keeps that order when iterating. Weeks 1 to
     * 3 share identical values.
     */
    private static Map<Integer, FruitSize> sizes = new LinkedHashMap<Integer, FruitSize>() {{
        put(1, new FruitSize( "بذرة الخشخاش", "0.06", "0.08" ));
        put(2, new FruitSize( "بذرة الخشخاش", "0.06", "0.08" ));
        put(3, new FruitSize( "بذرة الخشخاش", "0.06", "0.08" ));
        put(4, new FruitSize( "بذرة السمسم", "0.11", "0.13" ));
        put(5, new FruitSize( "بذرة عباد الشمس", "0.19", "0.23" ));
        put(6, new FruitSize( "حبة زبيب", "0.28", "0.38" ));
        put(7, new FruitSize( "حبة التوت الازرق", "0.5", "0.79" ));
        put(8, new FruitSize( "ثمرة توت العليق", "1", "1.5" ));
        put(9, new FruitSize( "ثمرة الكرز", "2", "2" ));
        put(10, new FruitSize( "ثمرة الفراولة", "7.9", "4.3" ));
        put(11, new FruitSize( "ثمرة المشمش", "7.9", "4.3" ));
        put(12, new FruitSize( "حبة الكلمنتين", "14.4", "5.8" ));
        put(13, new FruitSize( "ثمرة البرقوق", "25.5", "7.62" ));
        put(14, new FruitSize( "حبة الليمون", "45.4", "8.92" ));
        put(15, new FruitSize( "ثمرة الخوخ", "72.6", "10.59" ));
        put(16, new FruitSize( "حبة افوكادو", "103.8", "11.9" ));
        put(17, new FruitSize( "التفاحة", "142.3", "13.3" ));
        put(18, new FruitSize( "البرتقالة", "170.9", "14.4" ));
        put(19, new FruitSize( "البصلة", "243.2", "15.7" ));
        put(20, new FruitSize( "الرمانة", "303.1", "26" ));
        put(21, new FruitSize( "ثمرة المانجو", "365.7", "27.1" ));
        put(22, new FruitSize( "حبة بطاطا", "434.3", "28" ));
        put(23, new FruitSize( "حبة الجريبفروت", "512.6", "29.2" ));
        put(24, new FruitSize( "حبة جوز الهند", "630.5", "30.5" ));
        put(25, new FruitSize( "حبة الباباية", "675.9", "32.8" ));
        put(26, new FruitSize( "نبات البروكلي", "725.7", "35.5" ));
        put(27, new FruitSize( "ثمرة الشمام", "884.5", "37.3" ));
        put(28, new FruitSize( "الباذنجانة", "1038.7", "38.1" ));
        put(29, new FruitSize( "معكرونة الاسكواش", "1165.7", "39.4" ));
        put(30, new FruitSize( "القرنبيط", "1333.6", "40.4" ));
        put(31, new FruitSize( "الملفوف", "1519.5", "41.5" ));
        put(32, new FruitSize( "ثمرة الأناناس", "1728.2", "43.3" ));
        put(33, new FruitSize( "شمامة كوز العسل", "1950.4", "44.8" ));
        put(34, new FruitSize( "نبات الكرفس", "2186.3", "46" ));
        put(35, new FruitSize( "الخس", "2417.6", "47.3" ));
        put(36, new FruitSize( "القرنبيط", "2648.9", "48.2" ));
        put(37, new FruitSize( "القرع المسكي", "2884.8", "49.5" ));
        put(38, new FruitSize( "الشمام", "3293.1", "50.7" ));
        put(39, new FruitSize( "البطيخة", "3528.9", "51.6" ));
        put(40, new FruitSize( "اليقطينة", "3619.7", "52.2" ));
    }};

    // Week number to string resource id of that week's title.
    public static Map<Integer, Integer> weekTitleIds = new LinkedHashMap<Integer, Integer>() {{
        // These literals must match the generated resource ids of the same build, or the lookup
        // resolves to the wrong string or none.
        put( 1, 2131689563);
        put( 2, 2131689574);
        put( 3, 2131689585);
        put( 4, 2131689596);
        put( 5, 2131689598);
        put( 6, 2131689599);
        put( 7, 2131689600);
        put( 8, 2131689601);
        put( 9, 2131689602);
        put( 10, 2131689564);
        put( 11, 2131689565);
        put( 12, 2131689566);
        put( 13, 2131689567);
        put( 14, 2131689568);
        put( 15, 2131689569);
        put( 16, 2131689570);
        put( 17, 2131689571);
        put( 18, 2131689572);
        put( 19, 2131689573);
        put( 20, 2131689575);
        put( 21, 2131689576);
        put( 22, 2131689577);
        put( 23, 2131689578);
        put( 24, 2131689579);
        put( 25, 2131689580);
        put( 26, 2131689581);
        put( 27, 2131689582);
        put( 28, 2131689583);
        put( 29, 2131689584);
        put( 30, 2131689586);
        put( 31, 2131689587);
        put( 32, 2131689588);
        put( 33, 2131689589);
        put( 34, 2131689590);
        put( 35, 2131689591);
        put( 36, 2131689592);
        put( 37, 2131689593);
        put( 38, 2131689594);
        put( 39, 2131689595);
        put( 40, 2131689597);
    }};

    // Week number to string resource id of that week's subtitle.
    public static Map<Integer, Integer> weekSubtitleIds = new LinkedHashMap<Integer, Integer>() {{
        put( 1, 2131689522);
        put( 2, 2131689533);
        put( 3, 2131689544);
        put( 4, 2131689555);
        put( 5, 2131689557);
        put( 6, 2131689558);
        put( 7, 2131689559);
        put( 8, 2131689560);
        put( 9, 2131689561);
        put( 10, 2131689523);
        put( 11, 2131689524);
        put( 12, 2131689525);
        put( 13, 2131689526);
        put( 14, 2131689527);
        put( 15, 2131689528);
        put( 16, 2131689529);
        put( 17, 2131689530);
        put( 18, 2131689531);
        put( 19, 2131689532);
        put( 20, 2131689534);
        put( 21, 2131689535);
        put( 22, 2131689536);
        put( 23, 2131689537);
        put( 24, 2131689538);
        put( 25, 2131689539);
        put( 26, 2131689540);
        put( 27, 2131689541);
        put( 28, 2131689542);
        put( 29, 2131689543);
        put( 30, 2131689545);
        put( 31, 2131689546);
        put( 32, 2131689547);
        put( 33, 2131689548);
        put( 34, 2131689549);
        put( 35, 2131689550);
        put( 36, 2131689551);
        put( 37, 2131689552);
        put( 38, 2131689553);
        put( 39, 2131689554);
        put( 40, 2131689556);
    }};

    /**
     * Each format has exactly two %s slots, filled in argument order. String.format throws
     * MissingFormatArgumentException if given only one argument, and ignores any extra ones. %s
     * accepts ints, so String.format(progressFormat, 3, 2) puts 3 in the first slot and 2 in the
     * second.
     */
    String progressFormat = "مضى على حملك : %s اسبوع و %s يوم .";
    String currentWeekFormat = "أنت الأن في اليوم %s في الاسبوع %s .";
    String remainingDaysFormat = "تبقى على الولادة %s يوم أو %s أسبوع .";
    String remainingDaysFormat2 = "تبقى على الولادة:  %s أسبوع و %s يوم .";
}
