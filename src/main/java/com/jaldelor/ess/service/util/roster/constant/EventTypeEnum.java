/*
 * Pairs each event type code with its event table key, the reverse direction of the map in
 * EventType. getValue resolves a code to its table key.
 */
package com.jaldelor.ess.service.util.roster.constant;

/**
 * <p>
 * 事件类型为 枚举创建
 * </p>
 */
public enum EventTypeEnum {
    DUTY("duty", "ess_att_event_duty"),
    MEAL("meal", "ess_att_event_meal"),
    BREAK("break", "ess_att_event_break");

    private String code;
    private String table;

    EventTypeEnum(String code, String table) {
        this.code = code;
        this.table = table;
    }

    public String getCode() {
        return code;
    }

    /**
     * Changes the code on the shared constant for every caller, which also changes what getValue
     * matches.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public static String getValue(String code) {
        // An empty string, not null, comes back when no constant has the code, so
        // getValue("shift") or getValue(null) gives "".
        String value = "";
        EventTypeEnum[] values = values();
        for (EventTypeEnum eventTypeEnum : values) {
            if (eventTypeEnum.getCode().equals(code)) {
                value = eventTypeEnum.table;
                break;
            }
        }
        return value;
    }
}
