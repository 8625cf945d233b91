// Stand-in for the AdMob mediation SDK's MediationAdRequest: an empty request holder.
package com.google.ads.mediation;

public class MediationAdRequest {
}
