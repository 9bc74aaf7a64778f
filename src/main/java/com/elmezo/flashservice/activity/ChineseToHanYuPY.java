/*
 * Turns Chinese city names into pinyin so they can be sorted by first letter. The instance from
 * newInstance loads a table from the asset "pinyin" at construction; the table maps each reading
 * to the words listed for it. convertChineseToPinyin uses pinyin4j for each non-ASCII character.
 * For a character with several readings, it picks the reading whose word list holds the character
 * together with its neighbours. filledData converts each name, sets its upper-case first letter
 * and sorts the City list, which callers can cache through cityList.
 */
package com.elmezo.flashservice.activity;

import android.content.Context;
import android.util.Log;

import com.elmezo.flashservice.modle.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChineseToHanYuPY {
    private String TAG = "ChineseToHanYuPY";
    /**
     * Cache for callers; this class only stores and returns it.
     */
    private List<City> cityList;
    /**
     * Looked up with tone-less lower-case readings, with u: written as v; filled by initPinyin.
     */
    private Map<String, List<String>> pinyinMap = new HashMap<String, List<String>>();
    private Context mContext;
    /**
     * Process-wide instance; the context from the first newInstance call is kept for all later
     * calls.
     */
    private static ChineseToHanYuPY mChineseToHanYuPY;

    private ChineseToHanYuPY(Context context) {
        mContext = context;
        initPinyin();
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static ChineseToHanYuPY newInstance(Context context) {
        if (mChineseToHanYuPY == null) {
            mChineseToHanYuPY = new ChineseToHanYuPY(context);
        }
        return mChineseToHanYuPY;
    }

    /**
     * Each name gets a City holding the name and a first letter from A to Z, or an empty string
     * when the pinyin does not start with a letter; for example, "BeiJing" gives "B".
     */
    public ArrayList<City> filledData(List<String> cityNames) {
        ArrayList<City> mSortList = new ArrayList<City>();
        for (int i = 0; i < cityNames.size(); i++) {
            City sortModel = new City();
            sortModel.setName(cityNames.get(i));
            // 汉字转换成拼音
            ChineseToHanYuPY hp = new ChineseToHanYuPY(mContext);
            String pinyin = hp.convertChineseToPinyin(cityNames.get(i));
            Log.d(TAG, "拼音" + pinyin);
            // An empty pinyin string, from an empty name or a name of characters with no reading,
            // gives no first letter.
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setFirstLetter(sortString.toUpperCase());
            } else {
                Log.d("city", "执行了");
                // Names that start with a digit or symbol, or whose first character has no
                // reading, get an empty letter.
                sortModel.setFirstLetter("");
            }
            mSortList.add(sortModel);
        }
        // 根据a-z进行排序源数据
        Collections.sort(mSortList);
        return mSortList;

    }

    /**
     * Upper-cases only the first character and copies the rest: null gives null, "" gives "", and
     * "zhong" gives "Zhong".
     */
    public static String convertInitialToUpperCase(String str) {
        if(str == null)
            return null;
        StringBuffer sb =new StringBuffer();
        char[] arr =str.toCharArray();
        for(int i=0; i<arr.length; i++){
            char c = arr[i];
            if(i == 0){
                sb.append(String.valueOf(c).toUpperCase());
                continue;
            }
            sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Builds one string from all characters. ASCII up to code 128 is kept as is. A Chinese
     * character becomes its tone-less lower-case reading with the first letter upper-cased, so
     * readings xi and an give "XiAn".
     */
    public String convertChineseToPinyin(String chines) {
        StringBuffer sb = new StringBuffer();

        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Codes up to 128 are copied as they are, so letters and digits are not capitalised.
            if (nameChar[i] <= 128) {
                sb.append(nameChar[i]);
                continue;
            }
            try {
                String[] py = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                // A character with no reading (null or no entries) is skipped.
                if (py != null && py.length > 0) {
                    int pyCount = py.length;
                    String firstPy;
                    String tempPy;
                    // With one reading, it is used directly, with u: turned into v so that it
                    // matches the table keys.
                    if (pyCount == 1) {
                        //uniq
                        firstPy = py[0];
                        if(firstPy.contains("u:")){
                            firstPy = firstPy.replace("u:", "v");
                            System.out.println("filter u:"+firstPy);
                        }
                        sb.append(convertInitialToUpperCase(firstPy));
                    } else if (py[0].equals(py[1])) {
                        sb.append(convertInitialToUpperCase(py[0]));
                    } else {
                        System.out.println("多音字：" + nameChar[i]);
                        // 多音字根据词组上下文确定读音
                        List<String> zhList;
                        String zhStr;
                        // Candidate readings are tried in pinyin4j's order. For each one, five
                        // windows around position i are checked against that reading's word list,
                        // and the first hit appends the reading and stops. Every window of one
                        // reading is tried before the next reading.
                        int fullLen = chines.length();
                        boolean sucAjust = false;
                        for (int j = 0; j < pyCount; j++) {
                            tempPy = py[j];
                            if (tempPy.contains("u:")) {
                                tempPy = tempPy.replace("u:", "v");
                                System.out.println("filter u:"+tempPy);
                            }
                            zhList = pinyinMap.get(tempPy);

                            //last 2
                            if (i + 3 <= fullLen) {
                                zhStr = chines.substring(i, i + 3);
                                if (zhList != null && zhList.contains(zhStr)) {
                                    System.out.println("last 2 > "+tempPy);
                                    sb.append(convertInitialToUpperCase(tempPy));
                                    sucAjust = true;
                                    break;
                                }
                            }

                            //last 1
                            if (i + 2 <= fullLen) {
                                zhStr = chines.substring(i, i + 2);
                                if (zhList != null && zhList.contains(zhStr)) {
                                    System.out.println("last 1 > "+tempPy);
                                    sb.append(convertInitialToUpperCase(tempPy));
                                    sucAjust = true;
                                    break;
                                }
                            }
                            //before 2
                            if (i - 2 >= 0 && i + 1 <= fullLen) {
                                zhStr = chines.substring(i - 2, i + 1);
                                if (zhList != null && zhList.contains(zhStr)) {
                                    System.out.println("before 2 < "+tempPy);
                                    sb.append(convertInitialToUpperCase(tempPy));
                                    sucAjust = true;
                                    break;
                                }
                            }
                            //before 1
                            if (i - 1 >= 0 && i + 1 <= fullLen) {
                                zhStr = chines.substring(i - 1, i + 1);
                                if (zhList != null && zhList.contains(zhStr)) {
                                    System.out.println("before 1 < "+tempPy);
                                    sb.append(convertInitialToUpperCase(tempPy));
                                    sucAjust = true;
                                    break;
                                }
                            }
                            //before and last
                            if (i - 1 >= 0 && i + 2 <= fullLen) {
                                zhStr = chines.substring(i - 1, i + 2);
                                if (zhList != null && zhList.contains(zhStr)) {
                                    System.out.println("before last 1 <> "+tempPy);
                                    sb.append(convertInitialToUpperCase(tempPy));
                                    sucAjust = true;
                                    break;
                                }
                            }
                        }
                        if(!sucAjust){
                            // 没有匹配的词组时按单字查找
                            zhStr = String.valueOf(nameChar[i]);
                            // Takes the first reading whose list contains the character alone; if
                            // no list does, nothing is appended for this character.
                            for (int j = 0; j < pyCount; j++) {
                                tempPy = py[j];
                                if (tempPy.contains("u:")) {
                                    tempPy = tempPy.replace("u:", "v");
                                    System.out.println("filter u:");
                                }
                                zhList = pinyinMap.get(tempPy);
                                if (zhList != null && zhList.contains(zhStr)) {
                                    System.out.println("default = "+tempPy);
                                    sb.append(convertInitialToUpperCase(tempPy));
                                    break;
                                }
                            }
                        }
                    }
                } else
                    continue;

            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // An output-format error only prints a trace, and that character adds nothing.
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 从assets中的pinyin文件读取拼音与汉字的对应关系，每行格式为 拼音#汉字词组(以空格分隔)
     */
    public void initPinyin() {
        BufferedReader br = null;

        // An IOException keeps whatever lines were read before it; the reader is closed in finally
        // either way.
        try {
            InputStream is = mContext.getResources().getAssets()
                    .open("pinyin");
            br = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = br.readLine()) != null) {
                if (line != null) {
                    // Text before the first '#' is the key, and the second field is split on
                    // single spaces; a later line with the same key replaces the earlier list.
                    String[] s = line.split("#");
                    String pinyin = s[0];
                    String conficString = s[1];
                    String temp[] = null;
                    if (conficString != null) {
                        temp = conficString.split(" ");
                        // Arrays.asList gives a fixed-size list backed by the array, which is
                        // enough for the contains lookups.
                        List<String> conficList = Arrays.asList(temp);
                        pinyinMap.put(pinyin, conficList);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Null until a caller stores a list with setCityList.
     */
    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }


}
