/*
 * Loads a tab-separated skill data file on first use and serves lookups from static maps. getSkill
 * and getSkillName call loadSkills, which reads the file through NativeBridge.readFile and skips
 * reloading once skills has entries.
 */
package com.fenmerix.game;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import unnamed.FormatUtil;
import unnamed.SkillInfo;
import unnamed.SkillTreeFactory;

/**
 * Skill names and tables read from the native library's data file.
 */
public abstract class SkillTable {

    public static HashMap lazyCache;
    public static final Charset charset = Charset.forName("EUC-KR");
    public static final HashMap skills = new HashMap();

    /** Id pairs from the "p" lines. */
    public static final HashMap pairs = new HashMap();

    /** Nested maps from the "t" lines: id → key → sorted key → value. */
    public static final HashMap trees = new HashMap();

    /**
     * Falls back to a name built from the id when the skill is unknown or the file failed to load.
     */
    public static String getSkillName(int skillId) {
        SkillInfo info = getSkill(skillId);
        if (info != null) return info.displayName;
        return FormatUtil.withPrefix(skillId, "Skill ");
    }

    /** Parses data\runehaven\skills.txt once. */
    public static void loadSkills() {
        // If the file is missing or holds no skill lines, skills stays empty and every later
        // lookup reads the file again.
        if (!skills.isEmpty()) return;
        byte[] raw = NativeBridge.readFile("data\\runehaven\\skills.txt".getBytes(charset));
        if (raw == null) return;
        String[] lines = new String(raw, charset).split("\n");
        for (String line : lines) {
            // Without a -1 limit, trailing empty fields are dropped and do not count toward the
            // field minimums below.
            String[] fields = line.split("\t");
            if (fields.length >= 3 && fields[0].equals("p")) {
                Integer staticId = parseIntOrZero(fields[1]);
                Integer evolvedId = parseIntOrZero(fields[2]);
                pairs.put(staticId, evolvedId);

            } else if (fields.length >= 5 && fields[0].equals("t")) {
                Integer advancedId = parseIntOrZero(fields[1]);
                SkillTreeFactory outerFactory = new SkillTreeFactory((byte) 0);
                Map outer = ((Map) trees.computeIfAbsent(advancedId, outerFactory));
                SkillTreeFactory innerFactory = new SkillTreeFactory((byte) 1);
                // Inner maps are cast to TreeMap, so their keys iterate in ascending order; lines
                // with the same id and key share one inner map, and a repeated sorted key keeps
                // the last value.
                TreeMap inner = ((TreeMap) outer.computeIfAbsent(parseIntOrZero(fields[2]), innerFactory));
                inner.put(parseIntOrZero(fields[3]), parseIntOrZero(fields[4]));

            } else if (fields.length >= 4) {
                SkillInfo info = new SkillInfo();
                info.internalName = fields[1];
                info.displayName = fields[2];
                parseIntOrZero(fields[3]);
                info.levelSelectable = fields.length > 4 && fields[4].equals("1");
                skills.put(parseIntOrZero(fields[0]), info);
            }
        }
    }

    public static SkillInfo getSkill(int skillId) {
        loadSkills();
        return (SkillInfo) skills.get(skillId);
    }

    public static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception ignored) {
            return 0;
        }
    }
}
