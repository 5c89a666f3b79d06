/*
 * Builds a fresh GL render pipeline for a target: any existing pipeline is released, a new stage
 * from the subclass's createStage is installed, and the subclass's speed is applied. Under the
 * pipeline's locks, queued filters are attached to the input source or last stage and then linked,
 * after which a pass-through filter, an optional recorder and this renderer's effects are added.
 * The pipeline is marked ready, and a view update is posted to the main thread when applying the
 * speed asks for it.
 */
package app.graphics;

import android.os.Handler;
import android.os.Looper;

import app.gl.GlRenderer;
import app.gl.GpuFilter;
import app.gl.PassThroughFilter;
import pipeline.PipelineStage;

import target.RenderTarget;

import java.util.ArrayList;

import app.recorder.CameraRecorder;
import app.ui.ViewUpdateRunnable;

public abstract class Renderer {
    
    public final ArrayList<GpuFilter> effects = new ArrayList<>();
    
    public final Handler handler = new Handler(Looper.getMainLooper());
    
    public boolean looping;
    
    public boolean reversed;
    
    public String tag;
    
    public final void addEffect(GpuFilter effect) {
        // Null or already-added effects are ignored, so each effect appears at most once and gets
        // the shared bitmap cache.
        if (effect != null && !this.effects.contains(effect)) {
            effect.bitmapCache = MemoryCacheHolder.cache;
            this.effects.add(effect);
        }
    }
    
    public final GlRenderer render(RenderTarget target) {
        GlRenderer renderPipeline = target.getRenderPipeline();
        if (renderPipeline != null) {
            renderPipeline.release();
        }
        // The pipeline is re-read after setStage because installing the new stage may change or
        // create it.
        target.setStage(this.createStage(target));
        renderPipeline = target.getRenderPipeline();
        var requestRender = target.applySpeed(this.getSpeed(target));
        target.refresh();
        if (renderPipeline != null) {
            synchronized (renderPipeline) {
                synchronized (renderPipeline.pendingFilters) {
                    var source = renderPipeline.input;
                    // Locks both the pipeline and its pending list so no filter can be queued
                    // while this loop attaches, links and clears them.
                    if (source != null && !renderPipeline.pendingFilters.isEmpty()) {
                        // Pending filters go to the source without stages, else to the last stage
                        if (renderPipeline.stages.isEmpty()) {
                            for (var effect : renderPipeline.pendingFilters) source.attachFilter(effect);
                        } else {
                            var lastStage = (PipelineStage) renderPipeline.stages.get(renderPipeline.stages.size() - 1);
                            for (var effect : renderPipeline.pendingFilters) {
                                lastStage.attachFilter(effect);
                            }
                        }
                        for (var effect : renderPipeline.pendingFilters) renderPipeline.linkFilter(effect);
                        renderPipeline.pendingFilters.clear();
                    }
                }
            }
            var effect = new PassThroughFilter();
            renderPipeline.addFilter(effect);
            // A CameraRecorder is added only when looping or reversed playback is set.
            if (this.looping || this.reversed) {
                var command = new CameraRecorder(this.tag, this.looping, this.reversed);
                renderPipeline.addFilter(command);
            }
            // Adding the effect(s) used by this renderer
            for (var rendererEffect : this.effects) renderPipeline.addEffect(rendererEffect);
            // Set only after every filter and effect is added; a null pipeline skips all of this
            // and null is returned.
            renderPipeline.ready = true;
        }
        if (requestRender) this.handler.post(new ViewUpdateRunnable(18, target));
        return renderPipeline;
    }
    
    public abstract float getSpeed(RenderTarget target);
    
    public abstract PipelineStage createStage(RenderTarget target);
}
