package cn.seldenor.ezcx.thirdlibrary.ocr_ui.entity;

/**
 * The OCR answer for a vehicle licence: each field of words_result carries its text in words.
 * The field names are those of the answer's JSON.
 */
public class VehicleLicenseEntity {

    public WordsResultBean words_result;

    public static class WordsResultBean {

        public 注册日期Bean 注册日期;
        public 所有人Bean 所有人;
        public 号牌号码Bean 号牌号码;
        public 发动机号码Bean 发动机号码;
        public 车辆识别代号Bean 车辆识别代号;

        /** The register date as yyyyMMdd. */
        public static class 注册日期Bean {
            public String words;
        }

        public static class 所有人Bean {
            public String words;
        }

        public static class 号牌号码Bean {
            public String words;
        }

        public static class 发动机号码Bean {
            public String words;
        }

        public static class 车辆识别代号Bean {
            public String words;
        }
    }
}
