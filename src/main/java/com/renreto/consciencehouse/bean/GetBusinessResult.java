/*
 * Read-only holder for four boolean flags nested in TagBean. There are no setters, so tags stays
 * null unless something outside this class fills it.
 */
package com.renreto.consciencehouse.bean;

public class GetBusinessResult {
    private TagBean tags;

    public TagBean getTags() {
        return tags;
    }

    /**
     * Non-static inner class, so every TagBean instance is tied to an enclosing GetBusinessResult.
     */
    public class TagBean{
        private boolean purchase;
        private boolean repair;
        private boolean rent;
        private boolean install;

        public boolean isPurchase() {
            return purchase;
        }

        public boolean isRepair() {
            return repair;
        }

        public boolean isRent() {
            return rent;
        }

        public boolean isInstall() {
            return install;
        }
    }
}
