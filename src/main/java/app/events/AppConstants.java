package app.events;

import java.util.Arrays;
import java.util.List;

/**
 * Fixed texts of the app: the daily pregnancy tips InfoAlarm posts in turn (one a day, then from
 * the first again).
 */
public class AppConstants {

    public static final List<String> infoMessages = Arrays.asList(
            "اشربي كمية كافية من الماء خلال اليوم.",
            "حمض الفوليك مهم في الأشهر الأولى من الحمل، استشيري طبيبتك.",
            "المشي الخفيف يوميا يساعد على تحسين الدورة الدموية.",
            "احرصي على مواعيد المتابعة الدورية مع طبيبتك.",
            "تناولي وجبات صغيرة متعددة بدلا من وجبات كبيرة.",
            "النوم على الجانب الأيسر يريحك في الأشهر الأخيرة.",
            "قللي من الكافيين خلال فترة الحمل.",
            "راقبي حركة جنينك في الثلث الأخير من الحمل.",
            "الراحة الكافية مهمة لك ولجنينك.",
            "جهزي حقيبة الولادة قبل موعدك بأسابيع.");
}
