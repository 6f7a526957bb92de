package app.dispatch

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import G0.a0_2
import G0.d0_2
import G0.f0_2

*/
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
*/
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.ui.PlayerView
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.work.impl.workers.ConstraintTrackingWorker
*/

import com.sylarel.nora.R
import com.sylarel.nora.device.detectionZones.ActivityZoneImageView
import com.sylarel.nora.device.detectionZones.DetectionZoneEditorActivity
import com.sylarel.nora.device.settings.RemoteCameraSettingsActivity
import com.sylarel.nora.fileencryption.NoraThumbnailEncryption

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel

import java.util.Arrays
import java.util.UUID

import kotlin.jvm.internal.Ref
import kotlin.math.log10

import org.json.JSONObject
import org.tensorflow.lite.support.image.TensorImage
import org.webrtc.audio.JavaAudioDeviceModule

import app.ui.LiveState
import com.sylarel.nora.Constants.RecordingSmartType
import app.ui.RecordingSource
import app.ui.AppHelper
import app.device.Device
import app.liveview.DeviceCardHolder
import app.liveview.LiveViewController
import app.camera.recording.CameraRecorder
import app.camera.media.MediaHandler
import app.sound.SoundDetector
import app.sound.fft.RealDoubleFftMixed
import app.render.CameraViewSource
import app.gl.EglContexts
import app.detection.ObjectDetectorHelper
import app.detection.DetectionResult
import logging.Logger2 as AppLogger
import logging.LogLevel
import app.render.ViewCallbackAdapter
import androidx.core.content.res.ResourcesCompat
import java.io.FileOutputStream


class DispatchRunnable(val type: Int, val target: Any?, val payload: Any?) : Runnable {

	override fun run() {

		when (type) {

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
			0 -> {
				val value = (target as A0.w_2).f()
				(payload as Q0.e_2).a(value)
			}

			1 -> {
				val worker = target as ConstraintTrackingWorker
				val innerFuture = payload as r5.d_2
*/
				// The D check and the action on E both happen under worker.f. When D is set, E is
				// completed with a new n2.n_2() instead of being bound to innerFuture.
/*
				synchronized(worker.f) {
					if (worker.D) {
						val future = worker.E
						future.i(n2.n_2())
					} else {
						worker.E.k(innerFuture)
					}
				}
			}

			2 -> {
				val tokenTracker = target as s5.f_2
				tokenTracker.a()
				val processName: String = tokenTracker.f()
				val context = tokenTracker.a
				com.google.android.gms.common.internal.J_2.i(context)
				com.google.android.gms.common.internal.J_2.e(processName)
*/
				// The store name includes processName, so each process keeps its own debug secret.
/*
				val sharedPreferences =
					context.getSharedPreferences(
						"com.google.firebase.appcheck.debug.store.$processName",
						0
					)
				var debugSecret =
					sharedPreferences.getString("com.google.firebase.appcheck.debug.DEBUG_SECRET", null)
*/
				// A secret is generated only when none is stored, so later runs reuse the same
				// value.
/*
				if (debugSecret == null) {
					debugSecret = UUID.randomUUID().toString()
					sharedPreferences.edit().putString("com.google.firebase.appcheck.debug.DEBUG_SECRET", debugSecret)
						.apply()
				}
				Log.d(
					"B5.d",
					"Enter this debug secret into the allow list in the Firebase Console for your project: $debugSecret"
				)
				val askForToken = payload as TaskCompletionSource<String>
				askForToken.setResult(debugSecret)
			}

*/
			3 -> {
				val objectDetector = target as ObjectDetectorHelper
				val bitmap = payload as Bitmap
				val results: DetectionResult? = try {
					val startTime = SystemClock.uptimeMillis()
					val image = TensorImage.fromBitmap(bitmap)
					val detect = objectDetector.detector?.detect(image)
					val inferenceTime = SystemClock.uptimeMillis() - startTime

					DetectionResult(
						detect,
						inferenceTime,
						image.height,
						image.width
					)
				} catch (e: Exception) {
					val msg: String = "onObjectDetectionError detect: " + (e.message ?: "No error provided")
					AppLogger.log("ObjectDetector", msg, LogLevel.CRITICAL)
					null
				}
				// Once the helper is closed, results are dropped and no listener is touched.
				if (objectDetector.closed.not()) {
					if (results == null) {
						objectDetector.listener?.let { eventListener ->
							(eventListener.owner as MediaHandler).objectDetectionPending = false
							AppLogger.log(
								"MediaHandler",
								"onObjectDetectionError results: Detection error",
								LogLevel.CRITICAL
							)
						}
					} else {
						objectDetector.listener?.let { eventListener ->
							val mediaHandler = eventListener.owner as MediaHandler
							mediaHandler.objectDetectionPending = false

							val breadcrumb = Breadcrumb().apply {
								category = "MediaHandler"
								message = "onObjectDetectionResults inferenceTime=${results.inferenceTime}"
								level = SentryLevel.INFO
							}
							Sentry.addBreadcrumb(breadcrumb)

							results.detections?.takeIf { it.isNotEmpty() }?.let { detections ->
								for (result in detections) {
									if (mediaHandler.isRecording) {

										val recorder: CameraRecorder = mediaHandler.mediaRecorder
										// Only an OTHER event is refined. Categories are applied
										// in order, so within one result the last matching label
										// wins. A label found in several lists ends as VEHICLE,
										// then ANIMAL, then PERSON.
										if (recorder.pendingEvent?.smartType == RecordingSmartType.OTHER) {
											result.categories?.takeIf { it.isNotEmpty() }?.let {

												for (c in result.categories) {

													if (c.label in AppHelper.personLabels) {
														recorder.pendingEvent?.smartType = RecordingSmartType.PERSON
													}

													if (c.label in AppHelper.animalLabels) {
														recorder.pendingEvent?.smartType = RecordingSmartType.ANIMAL
													}

													if (c.label in AppHelper.vehicleLabels) {
														recorder.pendingEvent?.smartType = RecordingSmartType.VEHICLE
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
			4 -> PlayerView.a(target as PlayerView, payload as Bitmap)

			5 -> {
				val appCheck = target as C5.e_2
				val tag = C5.j.b.b
				val preferences = appCheck.e.a
				val tokenType = (preferences.get() as SharedPreferences)
					.getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
				val storedToken = (preferences.get() as SharedPreferences)
					.getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)
				var appCheckToken: C5.b_2? = null
*/
				// A token is restored only when both keys are present.
/*
				if (tokenType != null && storedToken != null) {
					try {
						val typeCode = when (tokenType) {
							"DEFAULT_APP_CHECK_TOKEN" -> 1
							"UNKNOWN_APP_CHECK_TOKEN" -> 2
							else -> throw IllegalArgumentException(
								"No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType.$tokenType"
							)
						}
						when (z.e_2.d(typeCode)) {
							0 -> appCheckToken = C5.b_2.c(storedToken)
							1 -> appCheckToken = C5.b_2.b(storedToken)
							else -> io.sentry.android.core.r_2.d(
								tag,
								"Reached unreachable section in #retrieveAppCheckToken()",
								null
							)
						}
					} catch (e: IllegalArgumentException) {
						io.sentry.android.core.r_2.d(
							tag,
							"Failed to parse TokenType of stored token  with type [$tokenType] with exception: ${e.message}",
							null
						)
						(preferences.get() as SharedPreferences).edit()
							.remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
							.remove("com.google.firebase.appcheck.TOKEN_TYPE")
							.apply()
					}
				}
*/
				// If nothing was parsed, appCheck.m keeps its previous value. The task below is
				// completed in every case.
/*
				if (appCheckToken != null) {
					appCheck.m = appCheckToken
				}
				(payload as TaskCompletionSource<Void?>).setResult(null)
			}

			6 -> {
				val tokenStorageHelper = (target as C5.e_2).e
				val appCheckToken = payload as C5.b_2?
				val preferences = tokenStorageHelper.a
				if (appCheckToken is C5.b_2) {
					val editor = (preferences.get() as SharedPreferences).edit()
					val serialized: String? = try {
						val json = JSONObject()
						json.put("token", appCheckToken.a)
						json.put("receivedAt", appCheckToken.b)
						json.put("expiresIn", appCheckToken.c)
						json.toString()
					} catch (e: JSONException) {
						io.sentry.android.core.r_2.c("C5.b", "Could not serialize token: " + e.message)
						null
					}
					editor
						.putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", serialized)
						.putString("com.google.firebase.appcheck.TOKEN_TYPE", "DEFAULT_APP_CHECK_TOKEN")
						.apply()
				} else {
					(preferences.get() as SharedPreferences).edit()
						.putString(
							"com.google.firebase.appcheck.APP_CHECK_TOKEN",
							(payload as C5.b_2).a
						)
						.putString("com.google.firebase.appcheck.TOKEN_TYPE", "UNKNOWN_APP_CHECK_TOKEN")
						.apply()
				}
			}


*/
			7 -> {
				val data = target as SoundDetector
				val samples = payload as ShortArray

				data.spectrum?.let { spectrum ->
					data.spectrumBuffer?.let { buffer ->
						val detectionParams =
							data.detectionParameters.getOrNull(AppHelper.getInstance().deviceHandler.getSelfDevice().soundDetectionSensitivity) ?: return
						val currentTime = System.currentTimeMillis()
						// For example, 1024 samples with bufferSize 4096 give length 0.5.
						val length = samples.size.toDouble() * 2 / data.bufferSize
						val fftFrameSize = spectrum.input.size
						val micMagnitudes = spectrum.magnitudes.size
						var pos = 0
						while (pos < samples.size) {
							// A negative write position skips samples
							while (spectrum.writePos < 0 && pos < samples.size) {
								spectrum.writePos++
								pos += 1
							}
							while (spectrum.writePos < fftFrameSize && pos < samples.size) {
								// Scales 16-bit PCM into [-1, 1): -32768 becomes -1.0 and 32767
								// becomes about 0.99997.
								spectrum.input[spectrum.writePos] = samples[pos] / 32768.0
								spectrum.writePos++
								pos += 1
							}
							if (spectrum.writePos == fftFrameSize) {
								for (c in 0..<fftFrameSize) {
									spectrum.product[c] = (spectrum.input[c] * spectrum.window[c])
								}
								// Real forward FFT of the windowed frame, in place
								val fft = spectrum.fft
								val product = spectrum.product
								val n = fft.n
								if (product.size != n) {
									throw IllegalArgumentException("The length of data can not match that of the wavetable")
								}
								// With n == 1 the transform is skipped and product is used as it
								// stands.
								if (n != 1) {
									val wavetable = fft.wavetable
									val work = fft.work
									System.arraycopy(wavetable, 0, work, 0, n)
									val factorOffset = n * 2
									val factorCount = wavetable[factorOffset + 1].toInt()
									var twiddleOffset = n - 1 + n
									var l2 = n
									var na = 1
									var k = 1
									while (k <= factorCount) {
										// The factor count sits at wavetable[2n + 1], and the
										// factors are read after it in reverse order.
										val factor = wavetable[factorCount - k + 2 + factorOffset].toInt()
										val l1 = l2 / factor
										val ido = n / l2
										val idl1 = ido * l1
										twiddleOffset -= (factor - 1) * ido
										// Each stage reads one of product and work and writes the
										// other. na tracks which buffer holds the latest output so
										// the two alternate.
										na = 1 - na
										if (factor == 4) {
											if (na == 0) {
												RealDoubleFftMixed.radf4(ido, l1, product, work, wavetable, twiddleOffset)
											} else {
												RealDoubleFftMixed.radf4(ido, l1, work, product, wavetable, twiddleOffset)
											}
										} else if (factor == 2) {
											if (na == 0) {
												RealDoubleFftMixed.radf2(ido, l1, product, work, wavetable, twiddleOffset)
											} else {
												RealDoubleFftMixed.radf2(ido, l1, work, product, wavetable, twiddleOffset)
											}
										} else if (factor == 3) {
											if (na == 0) {
												RealDoubleFftMixed.radf3(ido, l1, product, work, wavetable, twiddleOffset)
											} else {
												RealDoubleFftMixed.radf3(ido, l1, work, product, wavetable, twiddleOffset)
											}
										} else if (factor == 5) {
											if (na == 0) {
												RealDoubleFftMixed.radf5(ido, l1, product, work, wavetable, twiddleOffset)
											} else {
												RealDoubleFftMixed.radf5(ido, l1, work, product, wavetable, twiddleOffset)
											}
										} else {
											if (ido == 1) {
												na = 1 - na
											}
											if (na == 0) {
												RealDoubleFftMixed.radfg(
													ido, factor, l1, idl1, product, product, product,
													work, work, wavetable, twiddleOffset
												)
												na = 1
											} else {
												RealDoubleFftMixed.radfg(
													ido, factor, l1, idl1, work, work, work,
													product, product, wavetable, twiddleOffset
												)
												na = 0
											}
										}
										k++
										l2 = l1
									}
									// If the last stage left its output in work, it is copied back
									// so product always ends up holding the transform.
									if (na != 1) {
										for (i in 0..<n) {
											product[i] = work[i]
										}
									}
								}
								// Power spectrum from the packed real FFT output
								val scale = (4.0 / (spectrum.product.size * spectrum.product.size))
								spectrum.power[0] = (spectrum.product[0] * spectrum.product[0] * scale / 4.0)
								var mag = 1
								var dft = 1
								while (dft < spectrum.product.size - 1) {
									spectrum.power[mag] = ((spectrum.product[dft + 1] * spectrum.product[dft + 1]
											+ spectrum.product[dft] * spectrum.product[dft]) * scale)
									mag += 1
									dft += 2
								}
								// The loop ends with mag = N/2, so power needs at least N/2 + 1
								// entries (257 for N = 512).
								spectrum.power[mag] = (spectrum.product[spectrum.product.size - 1]
										* spectrum.product[spectrum.product.size - 1] * scale / 4.0)
								for (c in 0..<micMagnitudes) {
									spectrum.accum[c] += spectrum.power[c]
								}
								// After each full frame the upper 256 inputs move to the front and
								// filling resumes at 256, so consecutive frames share 256 samples.
								// This needs input to be at least 512 long, or arraycopy throws.
								spectrum.frameCount++
								System.arraycopy(
									spectrum.input,
									256, spectrum.input,
									0, 256
								)
								spectrum.writePos = 256
							}
						}
						// Averages only when at least one frame completed. Otherwise magnitudes
						// and dbLevels keep their values from the previous call.
						if (spectrum.frameCount != 0) {
							for (c in 0..<micMagnitudes) {
								spectrum.accum[c] /= spectrum.frameCount.toDouble()
							}
							System.arraycopy(spectrum.accum, 0, spectrum.magnitudes, 0, micMagnitudes)
							Arrays.fill(spectrum.accum, 0.0)
							spectrum.frameCount = 0

							for (i in 0..<micMagnitudes) {
								// Zero power gives -Infinity here, and such bins are skipped
								// below.
								spectrum.dbLevels[i] = (10.0 * log10(spectrum.magnitudes[i]))
							}
						}
						val maxDb = spectrum.dbLevels
						var sound = false
						for (m in maxDb.indices) {
							val dbLevel = maxDb[m]
							if (dbLevel.isInfinite()) continue

							// Bin centre, truncated to an integer. For example, binWidth 31.25 and
							// m = 3 give 15.625 + 93.75 = 109.375, which becomes 109 Hz.
							val frequency =
								(spectrum.binWidth / 2.0 + m.toDouble() * spectrum.binWidth).toInt()

							// Takes the first filter in list order whose maxHz is at least the bin
							// frequency. Bins above every maxHz are skipped and their baseline in
							// buffer is left unchanged.
							val filter =
								detectionParams.frequencies.find { frequency <= it.maxHz } ?: continue

							// percent is the weight of a moving average of dB per bin kept in
							// buffer. It is quartered for a bin that counts as sound, so a loud
							// bin raises its own baseline more slowly (0.1 becomes 0.025).
							var percent = length / data.maxLevel
							// level grows by length on every call, so no bin counts as sound until
							// level has passed maxLevel.
							if (data.level > data.maxLevel && (dbLevel - buffer[m]) > filter.sensitivityDB) {
								sound = true
								percent *= 0.25
								// sampleCount 0 means no detection is in progress. The first hit
								// arms it with the current time and sets frameCount to
								// triggerLeeway.
								if (data.sampleCount == 0L) {
									data.sampleCount = currentTime
									data.frameCount = detectionParams.triggerLeeway
									data.activeDetections.add(frequency)
									AppLogger.log(
										data.tag,
										"Sound detected: ${"%.2f".format(dbLevel)}dB - ${frequency}Hz",
										LogLevel.INFO
									)
								} else if (frequency !in data.activeDetections) {
									data.activeDetections.add(frequency)
									// Each further new frequency during a detection scales
									// sampleCount by 0.995 and truncates it, so 10000 becomes
									// 9950.
									data.sampleCount = (data.sampleCount * 0.995).toLong()
								}
							}
							buffer[m] = dbLevel * percent + (1.0 - percent) * buffer[m]
						}
						data.level += length

						if (data.isActive()) {
							if (sound) {
								if (data.tryTrigger(RecordingSource.SOUND)) {
									AppLogger.log(
										"MotionDetector", "Sound detection triggered (extended)",
										LogLevel.INFO
									)
								}
							}
						} else {
							if (!sound && data.sampleCount != 0L) {
								// With no sound, frameCount drains by 1000 × length per call (500
								// for length 0.5). At zero or below the detection state is
								// cleared.
								data.frameCount -= (1000 * length).toLong()
								if (data.frameCount <= 0) {
									data.sampleCount = 0L
									data.frameCount = 0L
									data.activeDetections.clear()
								}
							}
							// Fires only once the current time passes sampleCount +
							// triggerActiveTime.
							if (data.sampleCount != 0L && currentTime > (data.sampleCount + detectionParams.triggerActiveTime)) {
								if (data.tryTrigger(RecordingSource.SOUND)) {
									AppLogger.log(
										data.tag,
										"Sound detection triggered ${data.sampleCount} - ${data.frameCount}",
										LogLevel.INFO
									)
								}
							}
						}
					}
				}
			}

			8 -> {
				val view = target as CameraViewSource
				val callback = view.viewCallback
				if (callback != null) {
					// Re-post on the view held by the callback
					val holder = callback as ViewCallbackAdapter
					val callbackView = holder.target as CameraViewSource
					// Each run re-posts a type-8 runnable on the callback's view. It keeps moving
					// from view to view until it reaches one with no viewCallback.
					callbackView.post(DispatchRunnable(8, callbackView, payload as EglContexts))
				}
			}

			9 -> {
				target as CameraRecorder
				payload as JavaAudioDeviceModule.AudioSamples
				target.encoderController?.let { mp4FrameMuxer ->
					mp4FrameMuxer.pendingSamples.add(payload)
				}
			}

			10 -> {
				val cameraRecorder = target as CameraRecorder

				cameraRecorder.pendingEvent?.let { pendingRecordingEvent ->
					val snapShot = payload as Bitmap
					// Write the snapshot file only once per pending event
					if (pendingRecordingEvent.snapshotSaved.not()) {
						try {
							FileOutputStream(pendingRecordingEvent.snapshotPath()).use {
								snapShot.compress(Bitmap.CompressFormat.JPEG, 70, it)
							}.run {
								// The flag is set only after the JPEG is written without
								// throwing. After a failure it stays false, so a later snapshot
								// can retry.
								pendingRecordingEvent.snapshotSaved = true
							}
						} catch (e: Exception) {
							AppLogger.log(
								"PendingEvent",
								"Could not write snapshot file to ${pendingRecordingEvent.snapshotPath()}. Error: ${e.message}",
								LogLevel.CRITICAL
							)
						}
					}

				}
			}

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*

			11 -> {
				val player = target as G0.D_2
				val eventMsg = payload as G0.G_2

*/
				// c0 is reduced by eventMsg.b. Timeline and position changes are applied only when
				// it reaches zero.
/*
				player.c0 -= eventMsg.b
				val pendingOperationAcks = player.c0
				if (eventMsg.e) {
					player.d0 = eventMsg.c
					player.e0 = true
				}

				if (pendingOperationAcks == 0) {
					val timeline: N_2 = (eventMsg.f as a0_2).a
					if (!player.D0.a.q() && timeline.q()) {
						player.E0 = -1
						player.F0 = 0L
					}
					if (!timeline.q()) {
						val timelines = (timeline as f0_2).h.asList()
						A0.b_2.j(timelines.size == player.L.size)
						for (i in timelines.indices) {
							(player.L[i] as G0.C_2).b = timelines[i] as N_2
						}
					}

					val positionDiscontinuity =
						player.e0 && ((eventMsg.f as a0_2).b != player.D0.b || (eventMsg.f as a0_2).d != player.D0.s)
					var positionDiscontinuityPositionUs = -9223372036854775807L
					if (positionDiscontinuity) {
						if (!timeline.q() && !(eventMsg.f as a0_2).b.b()) {
							val mediaPeriod = (eventMsg.f as a0_2).b
							val periodPositionUs = (eventMsg.f as a0_2).d
							timeline.h(mediaPeriod.a, player.K)
*/
							// The period position is offset by field e of the period that
							// timeline.h filled into player.K.
/*
							positionDiscontinuityPositionUs = periodPositionUs + (player.K as L_2).e
						} else {
							positionDiscontinuityPositionUs = (eventMsg.f as a0_2).d
						}
					}
					player.e0 = false
					player.f0(
						eventMsg.f as a0_2, 1, positionDiscontinuity,
						player.d0, positionDiscontinuityPositionUs, -1, false
					)
				}
			}

			12 -> {
				deliverMessage()
			}

			13 -> {
				val dispatcher = target as w2.q_2
				val analytics = (dispatcher.c as G0.A_2).a.N
				val eventTime = analytics.J()
				analytics.K(eventTime, 1012, H0.b_2(eventTime, payload as String, 17))
			}

			14 -> {
				val eventDispatcher = ((target as Z3.i_2).b as I0.P).d1
				(eventDispatcher.b as Handler?)?.post(I0.n_2(eventDispatcher, payload as I0.N_2, 1))
			}

			15 -> {
				provideOnce()
			}

			16 -> {
				enqueueResult()
			}

			17 -> {
				target as K5.a_2
*/
				// Priority and the optional StrictMode policy apply to the current thread before
				// the payload runs on it.
/*
				android.os.Process.setThreadPriority(target.c)
				target.d?.let { threadPolicy ->
					StrictMode.setThreadPolicy(threadPolicy)
				}
				(payload as Runnable).run()
			}

			18 -> {
				val callable = target as Callable<*>
				(payload as s6.c_2).let { completer ->
					try {
*/
						// Only Exception is routed to the completer. Errors propagate out of
						// run().
/*
						val result = callable.call()
						(completer.b as K5.i_2).h(result)
					} catch (e: Exception) {
						(completer.b as K5.i_2).i(e)
					}
				}
			}

			19 -> {
				val runnable = payload as Runnable
				val executor = target as K5.k_2
				val semaphore = executor.b
				try {
					runnable.run()
				} finally {
*/
					// Runs even if the runnable throws. The permit is released before executor.a()
					// is called.
/*
					semaphore.release()
					executor.a()
				}
			}

*/
			20 -> {
				target as ResourcesCompat.FontCallback
				target.onFontRetrieved(payload as Typeface)
			}

			//---------------------------------------------------------------
			// DetectionZoneEditorActivity.onWindowFocusChanged
			//---------------------------------------------------------------
			21 -> {

				target as JSONObject
				val jsonObject = target
				payload as DetectionZoneEditorActivity
				val activity = payload

				if (jsonObject.has("error")) {
					activity.progressBar?.visibility = View.GONE
					AppLogger.log(
						"DetectionZoneEditorActivity",
						"onWindowFocusChanged: No thumbnail found on server, cannot continue.",
						LogLevel.INFO
					)
					Toast.makeText(
						activity,
						activity.getString(R.string.invalid_image),
						Toast.LENGTH_LONG
					)
						.show()
					activity.finish()
				} else {
					try {
						val b64Thumbnail: ByteArray = jsonObject["thumbnail"] as ByteArray
						val encryptionType: Int = jsonObject.getInt("encrypted")
						val thumbnailBitmap: ByteArray = if (encryptionType == 1) {
							try {
								// A null or malformed uuid makes UUID.fromString throw. That lands
								// in this inner catch, and the return leaves run().
								NoraThumbnailEncryption.decryptThumbnail(
									b64Thumbnail,
									UUID.fromString(activity.device?.uuid)
								)
							} catch (e: Exception) {
								AppLogger.log(
									"DetectionZoneEditorActivity",
									"onWindowFocusChanged: decryption error, cannot continue.",
									LogLevel.INFO
								)
								activity.finish()
								return
							}
						} else {
							b64Thumbnail
						}

						val decodedImage = BitmapFactory.decodeByteArray(
							thumbnailBitmap,
							0,
							thumbnailBitmap.size
						)
						activity.device?.thumbnail = decodedImage
						val imageView: ActivityZoneImageView = activity.detectionZoneImageView
						// decodeByteArray returns null for undecodable bytes. The !! then throws
						// into the outer catch, which finishes the activity.
						imageView.setImageBitmap(decodedImage!!)
						activity.progressBar?.visibility = View.GONE

					} catch (e: Exception) {
						Toast.makeText(activity, activity.getString(R.string.invalid_image), Toast.LENGTH_LONG)
							.show()
						AppLogger.log(
							"DetectionZoneEditorActivity",
							"onWindowFocusChanged: server thumbnail parse error, cannot continue.",
							LogLevel.INFO
						)
						activity.finish()
					}
				}
			}

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
			22 -> {
				val mediaPeriod = target as N0.A_2
				val icyHeaders = mediaPeriod.P
				val seekMap = payload as T0.B_2
				mediaPeriod.X = if (icyHeaders == null) seekMap else T0.s(-9223372036854775807L)
				mediaPeriod.Y = seekMap.l()
				val isLengthUnknown = !mediaPeriod.e0 && seekMap.l() == -9223372036854775807L
				mediaPeriod.Z = isLengthUnknown
				mediaPeriod.a0 = if (isLengthUnknown) 7 else 1
				if (mediaPeriod.T) {
					mediaPeriod.D.s(
						mediaPeriod.Y,
						seekMap.d(),
						mediaPeriod.Z
					)
				} else {
					mediaPeriod.u()
				}
			}

*/
			23 -> {
				applyState()
			}

			24 -> {

				target as LiveViewController
				payload as Ref.ObjectRef<Breadcrumb?>

				(target.binding?.c as FrameLayout?)?.let { frameLayout ->
					frameLayout.addView(target.liveView)
					Breadcrumb().apply {
						category = "DeviceLiveViewFullScreenDialog"
						message = "LV added"
						level = SentryLevel.INFO
						// Handing the breadcrumb back through payload lets the caller see it. It
						// is set only when the frame layout exists.
						payload.element = this
					}.also {
						Sentry.addBreadcrumb(it)
					}
				}
			}

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
			25 -> {

				target as ProfileInstallerInitializer
				val handler: Handler = if (Build.VERSION.SDK_INT >= 28) {
					P1.g_2.a(
						Looper.getMainLooper()
					)
				} else {
					Handler(Looper.getMainLooper())
				}
*/
				// The delay falls between 5000 and 5999 ms. coerceAtLeast(1) keeps the nextInt
				// bound positive.
/*
				handler.postDelayed(
					P1.d_2(
						payload as Context,
						0
					),
					5000L +
							Random().nextInt(
								1000.coerceAtLeast(
									1
								)
							)
				)
			}

*/
			26 -> {
				target as RemoteCameraSettingsActivity

				payload as Device

				// The name is updated only when the update is for the device this screen shows.
				if (target.deviceUuid == payload.uuid) {
					target.deviceNameView?.let { activityTextView ->
						activityTextView.text =
							payload.name
					}
				}
			}

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
			27 -> {
				val dispatcher = target as io.sentry.internal.debugmeta.c_2
				val player = (dispatcher.c as G0.A_2).a
				val videoSize = payload as X_2
				player.B0 = videoSize
				player.I.f(25, G0.z_2(videoSize))
			}

			28 -> {
				reportError()
			}

			else -> {
				val dispatcher = target as io.sentry.internal.debugmeta.c_2
				val analytics = (dispatcher.c as G0.A_2).a.N
				val eventTime = analytics.J()
				analytics.K(eventTime, 1019, B5.b_2(eventTime, payload as String, 17))
			}
		}
	}

	private fun deliverMessage() {
		(payload as d0_2).let { pendingMessage ->
			(target as G0.J_2).let { handlerWrapper ->
				try {
*/
					// The empty block acquires and releases pendingMessage's monitor, so delivery
					// waits until any other thread holding it lets go.
/*
					synchronized(pendingMessage) {}
					try {
						pendingMessage.a.d(pendingMessage.d, pendingMessage.e)
					} finally {
*/
						// In finally, so the message is marked with b(true) even when delivery
						// throws.
/*
						pendingMessage.b(true)
					}
				} catch (e: ExoPlaybackException) {
					A0.b_2.p(
						"ExoPlayerImplInternal",
						"Unexpected error delivering message on external thread.",
						e
					)
*/
					// Logged and then rethrown unchecked, so the failure still propagates out of
					// run().
/*
					throw RuntimeException(e)
				}
			}
		}
	}

	private fun provideOnce() {
		(target as J5.o_2).let { lazySource ->
			(payload as W5.a_2).let { provider ->
				check(lazySource.b === J5.o_2.d) { "provide() can be called only once." }
				synchronized(lazySource) {
					lazySource.a = null
					lazySource.b = provider
				}
			}
		}
	}

	private fun enqueueResult() {
		(target as J5.n_2).let { lazySource ->
			(payload as W5.a_2).let { provider ->
				synchronized(lazySource) {
*/
					// Once b exists, the provider is resolved immediately and its value added.
					// Until then the provider itself is queued in a.
/*
					if (lazySource.b != null) {
						lazySource.b.add(provider.get())
					} else {
						lazySource.a.add(provider)
					}
				}
			}
*/
		}
	}

	private fun applyState() {
		val holder = payload as DeviceCardHolder
		val srcState = target as LiveState

		holder.run {
			// Branches on ordinal, so reordering LiveState changes which branch runs. Ordinals
			// above 4 change nothing.
			when (srcState.ordinal) {
				0 -> {
					thumbnailView?.visibility = View.VISIBLE
					overlayContainer?.visibility = View.VISIBLE
					overlayText?.text =
						view.resources.getString(R.string.device_card_error_message)
					overlayProgress?.visibility = View.GONE
					liveView?.visibility = View.GONE
					liveThumbnail?.visibility = View.VISIBLE
					closeLiveView()
					statusContainer?.visibility = View.INVISIBLE
					badgeIcon?.visibility = View.GONE
					zoomInButton?.visibility = View.GONE
					zoomOutButton?.visibility = View.GONE
					controlsContainer?.visibility = View.GONE
					settingsButton?.visibility = View.GONE
					liveControls?.visibility = View.GONE
					updateStatusText()
				}

				1 -> {
					overlayContainer?.visibility = View.VISIBLE
					overlayText?.text =
						view.resources.getString(R.string.device_card_loading_message)
					overlayProgress?.visibility = View.VISIBLE
					liveThumbnail?.visibility = View.GONE
				}

				2 -> {
					overlayContainer?.visibility = View.VISIBLE
					overlayProgress?.visibility = View.VISIBLE
				}

				3 -> {
					overlayContainer?.visibility = View.VISIBLE
					overlayText?.text =
						view.resources.getString(R.string.device_card_initializing_message)
					overlayProgress?.visibility = View.GONE
				}

				4 -> {
					overlayContainer?.visibility = View.GONE
					indicatorIcon?.setImageResource(R.drawable.ic_live_view_playing)
					liveThumbnail?.visibility = View.GONE
					zoomInButton?.visibility = View.VISIBLE
					zoomOutButton?.visibility = View.VISIBLE
					pulseView?.visibility = View.VISIBLE
					loadingProgress?.visibility = View.GONE
					liveControls?.visibility = View.VISIBLE
					setLiveMode(true)
					refreshUiState()
					restartCountdown()
				}
			}
		}
	}

/* Kept out of the build: reaches a library's private insides and nothing in the app constructs it (README, cut cases). */
/*
	private fun reportError() {
		with(target as io.sentry.internal.debugmeta.c_2) {
			val analytics = (c as G0.A_2).a.N
			val eventTime = analytics.J()
			analytics.K(eventTime, 1030, B5.b_2(eventTime, payload as Exception?, 9))
		}
	}

*/
}
