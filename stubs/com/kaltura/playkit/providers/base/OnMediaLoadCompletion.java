// Stand-in for Kaltura PlayKit providers: completion of a media provider's load.
package com.kaltura.playkit.providers.base;

import com.kaltura.netkit.utils.OnCompletion;
import com.kaltura.netkit.utils.ResultElement;
import com.kaltura.playkit.PKMediaEntry;

public interface OnMediaLoadCompletion extends OnCompletion<ResultElement<PKMediaEntry>> {
}
