// Stand-in for the Adjust SDK's event (com.adjust.sdk.AdjustEvent).
package com.adjust.sdk

class AdjustEvent(val eventToken: String)
