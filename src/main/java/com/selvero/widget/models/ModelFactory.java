/*
 * Maps a stored model id to a Model instance. A fixed set of ids each get their own subclass,
 * DefaultModel.ID gets DefaultModel, and any other id falls back to CommonModel. Only the most
 * recent result is kept, so repeated calls with the same id return the same object, while
 * alternating between ids builds a new instance on each call.
 */
package com.selvero.widget.models;

import com.selvero.widget.models.particular.AntoineMartin_QuantiemePerpetuel;
import com.selvero.widget.models.particular.AntoineMartin_SlowRunner;
import com.selvero.widget.models.particular.BaumeMercier_Clifton10055;
import com.selvero.widget.models.particular.CommonModel;
import com.selvero.widget.models.particular.DeGrisogono_BlackForeverFGOneN06;
import com.selvero.widget.models.particular.DeGrisogono_InstrumentoTondoRMS60;
import com.selvero.widget.models.particular.DefaultModel;
import com.selvero.widget.models.particular.FrancMullerCrazyHours;
import com.selvero.widget.models.particular.GirardPerregaux_1966;
import com.selvero.widget.models.particular.IWC_BigPilotsIW500901;
import com.selvero.widget.models.particular.IWC_IW3761DaVinciPerpetualCalendar;
import com.selvero.widget.models.particular.IWC_PilotsWatchChronographIW377701;
import com.selvero.widget.models.particular.Perellet_RegulatorRetrogradeA50012;
import com.selvero.widget.models.particular.Zenith_PilotMontredAue9ronefType20;

public class ModelFactory {
    
    /**
     * Starts at -1, so a first call with any other id builds a new model.
     */
    private static int mLastModelId = -1;
    private static Model mLastModel;
    
    public static Model get(int modelId) {
        // Widgets with the same model id share this one instance; their bitmaps are kept apart by
        // widget id in Model's static Cache.
        if (modelId == mLastModelId) {
            return mLastModel;
        }
        final Model model;
        switch (modelId) {
            case DefaultModel.ID:
                model = new DefaultModel();
                break;
            case 59:
                model = new FrancMullerCrazyHours();
                break;
            case 63:
                model = new DeGrisogono_BlackForeverFGOneN06();
                break;
            case 79:
                model = new BaumeMercier_Clifton10055();
                break;
            case 80:
                model = new Perellet_RegulatorRetrogradeA50012();
                break;
            case 81:
                model = new IWC_IW3761DaVinciPerpetualCalendar();
                break;
            case 84:
                model = new IWC_BigPilotsIW500901();
                break;
            case 85:
                model = new IWC_PilotsWatchChronographIW377701();
                break;
            case 88:
                model = new AntoineMartin_SlowRunner();
                break;
            case 93:
                model = new GirardPerregaux_1966();
                break;
            case 94:
                model = new Zenith_PilotMontredAue9ronefType20();
                break;
            case 98:
                model = new AntoineMartin_QuantiemePerpetuel();
                break;
            case 99:
                model = new DeGrisogono_InstrumentoTondoRMS60();
                break;
            // Any id not listed above, including ids that fall between the listed numbers, gets a
            // CommonModel.
            default:
                model = new CommonModel();
                break;                
        }
        // Stored after every build, so a new id replaces the only remembered model.
        mLastModel = model;
        mLastModelId = modelId;
        return model;
    }
}
