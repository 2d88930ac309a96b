/*
 * Row kinds for RingBillBean: a ring sheet, or the CREATE cell.
 */
package com.obsadex.ringelves.repository.bean

enum class RingBillTypeEnum {
    RING_BILL,
    CREATE
}
