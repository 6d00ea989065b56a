/*
 * Finds which file paths of libMSDKSystem.so are mapped into the current process by reading its
 * /proc/<pid>/maps, and checks them against an expected location. Both public methods build the
 * maps path from the process id and call readMaps, which gathers the distinct mapped paths into a
 * set. PATCH_PATH and ORIGINAL_PATH pass only when exactly one path is mapped and it contains the
 * expected path. MULTI_PATH passes when more than one distinct path is mapped.
 */
package com.tencent.msdk.sohotfix;

import android.content.Context;

import com.tencent.msdk.tools.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SoLoadCheckTool {

  private static final String TAG = "SoLoadCheckTool";

  enum HotfixPath {
    ORIGINAL_PATH, // 默认的so加载地址，用于未更新库加载时对比
    PATCH_PATH, // patch路径，用于校验补丁包加载是正确否
    MULTI_PATH // 用于校验是否存在有多个路径的情况
  }

  public static boolean isSoLoadFromPath(Context mContext, HotfixPath hotfixPath) {
    int tmpPid = android.os.Process.myPid();
    String maps = "/proc/" + tmpPid + "/maps";
    HashSet<String> result = readMaps(maps);
    Logger.d(TAG, "<isSoLoadFromPatchPath>" + '\n' + "result:" + result.toString());
    boolean compareSOPath = true;
    String matchPath = "";
    switch (hotfixPath) {
      case PATCH_PATH:
        matchPath = HFTool.MSDK_PATCH_CONTAINER + File.separator + "libMSDKSystem.so";
        break;
      case ORIGINAL_PATH:
        matchPath = HFTool.getOriginalSoPath(mContext);
        break;
      case MULTI_PATH:
        compareSOPath = false;
        break;
      default:
        break;
    }
    // Only MULTI_PATH clears compareSOPath, so it counts paths instead of matching one.
    if (compareSOPath) {
      // An empty set (library not mapped, or maps unreadable) or several paths give false;
      // contains() lets matchPath match any part of the path.
      if (result.size() == 1) {
        String exSO = result.iterator().next();
        if (exSO.contains(matchPath)) {
          return true;
        }
      }
    } else {
      if (result.size() > 1) {
        return true;
      }
    }
    return false;
  }

  // 收集maps文件中映射的libMSDKSystem.so路径
  private static HashSet<String> readMaps(String filePath) {
    Logger.d(TAG, "<readMaps>filePath:" + filePath);
    HashSet<String> result = new HashSet<>();
    try {
      BufferedReader in = new BufferedReader(new FileReader(filePath));
      String line;
      while ((line = in.readLine()) != null) {
        if (line.contains("libMSDKSystem.so")) {
          Logger.d(TAG, "<isSoLoadFromPatchPath> line:" + line + "\n");
          // The pattern takes the last whitespace-free token, which must end the line, so a line
          // ending " /data/app/x/lib/libMSDKSystem.so" yields "/data/app/x/lib/libMSDKSystem.so".
          Pattern p = Pattern.compile("\\S+(libMSDKSystem.so)$");
          Matcher m = p.matcher(line);
          while (m.find()) {
            // A library is mapped as several segments, so the set keeps each path once.
            result.add(m.group());
          }
        }
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      Logger.d(TAG, "<readMaps>FileNotFoundException");
    } catch (IOException e) {
      e.printStackTrace();
      Logger.d(TAG, "<readMaps>IOException");
    }
    return result;
  }

  public static HashSet<String> getSoInProcessMaps() {
    int tmpPid = android.os.Process.myPid();
    String maps = "/proc/" + tmpPid + "/maps";
    HashSet<String> result = readMaps(maps);
    return result;
  }
}
