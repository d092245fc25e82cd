/*
 * Holds the static data behind CapabilityRegistry: fifteen capability rows, twelve third-party
 * dependency rows and nine license notices, all built once when the object is first accessed.
 * CapabilityRegistry copies the three lists and resolves capabilities and dependencies by id with
 * firstOrNull, so ids must stay unique or a later duplicate is never returned. Every field is a
 * plain string, so nothing checks that status, reachability or onDevice use the spellings other
 * code compares against. Notices carry no id; each repeats the coordinate and version of a
 * dependency row, and the two must be edited together.
 */
package com.zalsavan.editor.engine

object CapabilityRegistryGenerated {
    /**
     * Status is either "available" or "planned" in these rows, and list order is the order callers
     * see. All five planned rows pair onDevice "Planned" with reachability "dependency_missing"
     * and name the missing piece in engine. Available rows are either "reachable" or
     * "model_gated"; the latter appears only on the captions, background removal and object
     * removal rows.
     */
    val capabilities: List<CapabilityRecord> = listOf(
        CapabilityRecord(
            id = "auto_captions",
            name = "Auto Captions",
            engine = "ONNX Runtime Whisper tiny.en (English; multilingual Sherpa/Whisper path gated)",
            onDevice = "Yes",
            status = "available",
            reachability = "model_gated",
        ),
        CapabilityRecord(
            id = "background_removal",
            name = "Background Removal",
            engine = "MediaPipe Selfie Segmentation (~1-7MB, ~30fps)",
            onDevice = "Yes",
            status = "available",
            reachability = "model_gated",
        ),
        CapabilityRecord(
            id = "ai_green_screen",
            name = "AI Green Screen",
            engine = "Planned: RobustVideoMatting requires model integration",
            onDevice = "Planned",
            status = "planned",
            reachability = "dependency_missing",
        ),
        CapabilityRecord(
            id = "object_removal",
            name = "Object Removal",
            engine = "LaMa-Dilated inpainting with rectangle, ellipse, and freehand mask rendering for stills and motion clips",
            onDevice = "Yes (explicit ~174 MB model download)",
            status = "available",
            reachability = "model_gated",
        ),
        CapabilityRecord(
            id = "video_upscaling",
            name = "Video Upscaling",
            engine = "Planned: Real-ESRGAN requires model integration",
            onDevice = "Planned",
            status = "planned",
            reachability = "dependency_missing",
        ),
        CapabilityRecord(
            id = "frame_interpolation",
            name = "Frame Interpolation",
            engine = "Planned: RIFE v4.6 requires the NCNN dependency",
            onDevice = "Planned",
            status = "planned",
            reachability = "dependency_missing",
        ),
        CapabilityRecord(
            id = "style_transfer",
            name = "Style Transfer",
            engine = "Planned: AnimeGANv2 and Fast NST require model integration",
            onDevice = "Planned",
            status = "planned",
            reachability = "dependency_missing",
        ),
        CapabilityRecord(
            id = "stabilization",
            name = "Stabilization",
            engine = "Built-in offline motion analysis with bounded translation search and shared preview/export transforms",
            onDevice = "Yes",
            status = "available",
            reachability = "reachable",
        ),
        CapabilityRecord(
            id = "smart_reframe",
            name = "Smart Reframe",
            engine = "MediaPipe BlazeFace detection, EMA-smoothed crop trajectory, 3 strategies (stationary/pan/track)",
            onDevice = "Yes",
            status = "available",
            reachability = "reachable",
        ),
        CapabilityRecord(
            id = "tap_to_segment",
            name = "Tap-to-Segment",
            engine = "Planned: SAM 2.1 Hiera Tiny with a MobileSAM fallback",
            onDevice = "Planned",
            status = "planned",
            reachability = "dependency_missing",
        ),
        CapabilityRecord(
            id = "scene_detection",
            name = "Scene Detection",
            engine = "Content-aware frame difference analysis with auto-split",
            onDevice = "Yes",
            status = "available",
            reachability = "reachable",
        ),
        CapabilityRecord(
            id = "auto_color",
            name = "Auto Color",
            engine = "Histogram-based brightness/contrast/saturation/temperature",
            onDevice = "Yes",
            status = "available",
            reachability = "reachable",
        ),
        CapabilityRecord(
            id = "hdr_encode_feature_gate",
            name = "HDR Encoder Feature Gate",
            engine = "MediaCodecInfo.CodecCapabilities FEATURE_HdrEditing / FEATURE_HlgEditing",
            onDevice = "Yes",
            status = "available",
            reachability = "reachable",
        ),
        CapabilityRecord(
            id = "motion_tracking",
            name = "Motion Tracking",
            engine = "Template matching with position keyframe generation",
            onDevice = "Yes",
            status = "available",
            reachability = "reachable",
        ),
        CapabilityRecord(
            id = "audio_denoise",
            name = "Audio Denoise",
            engine = "DeepFilterNet 3 with spectral-gate fallback",
            onDevice = "Yes",
            status = "available",
            reachability = "reachable",
        ),
    )

    /**
     * Ten rows are "bundled" and two, the Sherpa and SAM entries, are "target". The coordinate is
     * not always a group:artifact pair: Media3 gives only a group, FFmpeg gives a local AAR path,
     * and the benchmark row joins two coordinates with a slash. catalogAliases is empty for the
     * FFmpeg row and for both target rows, and holds two names for the benchmark row.
     */
    val dependencies: List<PublicDependencyRecord> = listOf(
        PublicDependencyRecord(
            id = "onnxruntime",
            name = "ONNX Runtime",
            version = "1.26.0",
            coordinate = "com.microsoft.onnxruntime:onnxruntime-android",
            catalogAliases = listOf("onnxruntime"),
            feature = "Whisper ASR and LaMa inpainting",
            status = "bundled",
        ),
        PublicDependencyRecord(
            id = "mediapipe",
            name = "MediaPipe",
            version = "1.0.0",
            coordinate = "com.google.mediapipe:tasks-vision",
            catalogAliases = listOf("mediapipe"),
            feature = "Selfie segmentation and smart reframe",
            status = "bundled",
        ),
        PublicDependencyRecord(
            id = "lottie",
            name = "Lottie Compose",
            version = "6.7.1",
            coordinate = "com.airbnb.android:lottie-compose",
            catalogAliases = listOf("lottieCompose"),
            feature = "Animated title templates",
            status = "bundled",
        ),
        PublicDependencyRecord(
            id = "okhttp",
            name = "OkHttp",
            version = "5.5.0",
            coordinate = "com.squareup.okhttp3:okhttp",
            catalogAliases = listOf("okhttp"),
            feature = "Model downloads and future opt-in provider calls",
            status = "bundled",
        ),
        PublicDependencyRecord(
            id = "media3",
            name = "Media3",
            version = "1.11.0",
            coordinate = "androidx.media3",
            catalogAliases = listOf("media3"),
            feature = "Transformer, ExoPlayer, effects, and muxing",
            status = "bundled",
        ),
        PublicDependencyRecord(
            id = "coil",
            name = "Coil Compose",
            version = "3.5.0",
            coordinate = "io.coil-kt.coil3:coil-compose",
            catalogAliases = listOf("coil"),
            feature = "Image and video thumbnails",
            status = "bundled",
        ),
        PublicDependencyRecord(
            id = "hilt",
            name = "Hilt / Dagger",
            version = "2.60.1",
            coordinate = "com.google.dagger:hilt-android",
            catalogAliases = listOf("hilt"),
            feature = "Dependency injection",
            status = "bundled",
        ),
        PublicDependencyRecord(
            id = "deepfilternet",
            name = "Android DeepFilterNet",
            version = "0.0.8",
            coordinate = "io.github.kaleyravideo:android-deepfilternet",
            catalogAliases = listOf("deepfilternet"),
            feature = "On-device voiceover noise reduction",
            status = "bundled",
        ),
        PublicDependencyRecord(
            id = "ffmpeg",
            name = "FFmpegKitNext / FFmpeg",
            version = "8.1.0 (FFmpeg 8.1.2)",
            coordinate = "third_party/ffmpeg-kit-next/ffmpeg-kit-next-8.1.0.aar",
            catalogAliases = emptyList(),
            feature = "LGPL FFmpeg paths not covered by Media3 Transformer",
            status = "bundled",
        ),
        PublicDependencyRecord(
            id = "benchmark_profile",
            name = "AndroidX Benchmark/ProfileInstaller",
            version = "1.5.0-beta01 / 1.4.1",
            coordinate = "androidx.benchmark:benchmark-macro-junit4 / androidx.profileinstaller:profileinstaller",
            catalogAliases = listOf("androidxBenchmark", "androidxProfileInstaller"),
            feature = "Baseline profile generation and installation",
            status = "bundled",
        ),
        PublicDependencyRecord(
            id = "sherpa_target",
            name = "Sherpa-ONNX",
            version = "1.13.2 target",
            coordinate = "official GitHub release AAR",
            catalogAliases = emptyList(),
            feature = "Future native Moonshine v2 ASR path",
            status = "target",
        ),
        PublicDependencyRecord(
            id = "sam_target",
            name = "SAM 2.1 ONNX",
            version = "Targeted",
            coordinate = "explicit model download",
            catalogAliases = emptyList(),
            feature = "Future tracked-mask path; MobileSAM fallback",
            status = "target",
        ),
    )

    /**
     * There is one notice for each bundled dependency except the benchmark/profile row, and none
     * for the target rows. Arguments are named, so the Android DeepFilterNet entry can pass
     * licenseUrl last. additionalNotice is null except for FFmpeg, whose raw string goes through
     * trimIndent, which drops the opening blank line and the shared leading indentation so its
     * lines start flush. packagedLicensePaths is set only for DeepFilterNet and FFmpeg.
     */
    val notices: List<OpenSourceLicenseNotice> = listOf(
        OpenSourceLicenseNotice(
            name = "ONNX Runtime Android",
            version = "1.26.0",
            coordinate = "com.microsoft.onnxruntime:onnxruntime-android",
            licenseName = "MIT License",
            noticeText = "MIT License. Redistribution must keep the copyright notice and permission notice, and the software is provided without warranties.",
            licenseUrl = "https://opensource.org/licenses/MIT",
            projectUrl = "https://microsoft.github.io/onnxruntime/",
            additionalNotice = null,
            packagedLicensePaths = null,
        ),
        OpenSourceLicenseNotice(
            name = "MediaPipe Tasks Vision",
            version = "1.0.0",
            coordinate = "com.google.mediapipe:tasks-vision",
            licenseName = "The Apache Software License, Version 2.0",
            noticeText = "Apache License 2.0. Redistribution must keep the license and required notices, and the software is provided without warranties under the Apache terms.",
            licenseUrl = "https://www.apache.org/licenses/LICENSE-2.0.txt",
            projectUrl = "https://mediapipe.dev/",
            additionalNotice = null,
            packagedLicensePaths = null,
        ),
        OpenSourceLicenseNotice(
            name = "Lottie Compose",
            version = "6.7.1",
            coordinate = "com.airbnb.android:lottie-compose",
            licenseName = "Apache-2.0",
            noticeText = "Apache License 2.0. Redistribution must keep the license and required notices, and the software is provided without warranties under the Apache terms.",
            licenseUrl = "https://www.apache.org/licenses/LICENSE-2.0",
            projectUrl = "https://github.com/airbnb/lottie-android",
            additionalNotice = null,
            packagedLicensePaths = null,
        ),
        OpenSourceLicenseNotice(
            name = "OkHttp",
            version = "5.5.0",
            coordinate = "com.squareup.okhttp3:okhttp",
            licenseName = "The Apache Software License, Version 2.0",
            noticeText = "Apache License 2.0. Redistribution must keep the license and required notices, and the software is provided without warranties under the Apache terms.",
            licenseUrl = "https://www.apache.org/licenses/LICENSE-2.0.txt",
            projectUrl = "https://github.com/square/okhttp",
            additionalNotice = null,
            packagedLicensePaths = null,
        ),
        OpenSourceLicenseNotice(
            name = "Media3",
            version = "1.11.0",
            coordinate = "androidx.media3",
            licenseName = "The Apache Software License, Version 2.0",
            noticeText = "Apache License 2.0. Redistribution must keep the license and required notices, and the software is provided without warranties under the Apache terms.",
            licenseUrl = "https://www.apache.org/licenses/LICENSE-2.0.txt",
            projectUrl = "https://github.com/androidx/media",
            additionalNotice = null,
            packagedLicensePaths = null,
        ),
        OpenSourceLicenseNotice(
            name = "Coil Compose",
            version = "3.5.0",
            coordinate = "io.coil-kt.coil3:coil-compose",
            licenseName = "The Apache License, Version 2.0",
            noticeText = "Apache License 2.0. Redistribution must keep the license and required notices, and the software is provided without warranties under the Apache terms.",
            licenseUrl = "https://www.apache.org/licenses/LICENSE-2.0.txt",
            projectUrl = "https://github.com/coil-kt/coil",
            additionalNotice = null,
            packagedLicensePaths = null,
        ),
        OpenSourceLicenseNotice(
            name = "Hilt / Dagger",
            version = "2.60.1",
            coordinate = "com.google.dagger:hilt-android",
            licenseName = "Apache 2.0",
            noticeText = "Apache License 2.0. Redistribution must keep the license and required notices, and the software is provided without warranties under the Apache terms.",
            licenseUrl = "https://www.apache.org/licenses/LICENSE-2.0.txt",
            projectUrl = "https://github.com/google/dagger",
            additionalNotice = null,
            packagedLicensePaths = null,
        ),
        OpenSourceLicenseNotice(
            name = "Android DeepFilterNet",
            version = "0.0.8",
            coordinate = "io.github.kaleyravideo:android-deepfilternet",
            licenseName = "The Apache License, Version 2.0",
            noticeText = "Apache License 2.0. Redistribution must keep the license and required notices, and the software is provided without warranties under the Apache terms.",
            projectUrl = "https://github.com/KaleyraVideo/AndroidDeepFilterNet",
            additionalNotice = null,
            packagedLicensePaths = "Bundled model variant derived from DeepFilterNet. Keep the relevant Apache/MIT notices with redistributed builds that include the native library and bundled model.",
            licenseUrl = "https://www.apache.org/licenses/LICENSE-2.0.txt",
        ),
        OpenSourceLicenseNotice(
            name = "FFmpegKitNext / FFmpeg",
            version = "8.1.0 (FFmpeg 8.1.2)",
            coordinate = "third_party/ffmpeg-kit-next/ffmpeg-kit-next-8.1.0.aar",
            licenseName = "GNU Lesser General Public License Version 3",
            noticeText = "This source-pinned build uses the LGPL profile and explicitly disables the advisory-covered native components recorded in native-lock.json. Redistribution must preserve the packaged licenses and corresponding-source offer.",
            licenseUrl = "https://www.gnu.org/licenses/lgpl-3.0.txt",
            projectUrl = "https://github.com/arthenica/ffmpeg-kit-next",
            additionalNotice = """
                Exact corresponding-source recipe for this LGPL v3.0-or-later build:
                https://github.com/arthenica/ffmpeg-kit-next/tree/3e223118e6e8fb6208693ecf3952e77cd096f587
                Command: ./nix-android.sh -p android-r27d --enable-libass --enable-libjxl --enable-android-media-codec --enable-android-zlib --enable-openh264 --jobs=8
                The security patch at third_party/ffmpeg-kit-next/clearcut-security.patch, complete recipe, checksums, disabled components, and source revisions are recorded in third_party/ffmpeg-kit-next/native-lock.json and the installed application resource res/raw/ffmpeg_kit_next_source_offer.txt.""".trimIndent(),
            packagedLicensePaths = "The AAR packages res/raw/license.txt, res/raw/license_*.txt, and res/raw/source.txt; ClearCut additionally packages res/raw/ffmpeg_kit_next_source_offer.txt with its exact source recipe.",
        ),
    )
}
