/*
 * Three alert kinds, each mapped by getLabelRes to a label resource id; the default branch throws
 * and is never reached for a valid constant.
 */
package app.model;

import kotlin.NoWhenBranchMatchedException;

public enum AlertType {

    PHONE,
    NOTIFICATION,
    ALARM;

    public final int getLabelRes() {
        switch (this) {
            case PHONE:
                return ResourceIds.phoneLabelRes;
            case NOTIFICATION:
                return ResourceIds.notificationLabelRes;
            case ALARM:
                return ResourceIds.alarmLabelRes;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
