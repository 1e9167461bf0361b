package descriptor.extension

import api.LotteryResponse

import http.HttpCall
import http.HttpResponse
import http.ResponseCallback

import br.com.obteto.android.Loteria.ui.activity.login.ListOfLotteryActivity

import descriptors.ResolvedClass

import lazyjava.PackageFragment

import lookup.LookupSource

import origin.ClassOriginKind

import packages.PackageFinder

import reflection.JavaClassWrapper

/**
 * The resolver is cast to PackageFinder in resolveDescriptor and to ListOfLotteryActivity in
 * onResult, so one object must satisfy both roles for both paths to work.
 */
class LotteryListCallback(val resolver: Any) : ResponseCallback<LotteryResponse> {
    fun resolveDescriptor(javaClass: JavaClassWrapper): ResolvedClass? {
        val c_ = javaClass.qualifiedName()
        if (c_ != null) {
            ClassOriginKind.values()
        }
        // Nested classes are resolved through their outer class's inner scope, recursing until a
        // top-level class is reached through its package.
        val outerClass = javaClass.klass.declaringClass
        val outer = if (outerClass != null) JavaClassWrapper(outerClass) else null

        if (outer != null) {
            val classifier = resolveDescriptor(outer)?.innerScope()?.findClassifier(
                javaClass.shortName(), LookupSource.FROM_JAVA_LOADER)
            if (classifier is ResolvedClass) {
                return classifier
            }
        } else if (c_ != null) {
            // Only the first package fragment for the parent name is searched; others are ignored.
            val fragment = (resolver as PackageFinder).findPackages(c_.parent())
                .firstOrNull() as PackageFragment?
            if (fragment != null) {
                return fragment.members.scope.findClass(javaClass.shortName(), javaClass)
            }
        }

        return null
    }

    override fun onError(call: HttpCall<LotteryResponse>, t: Throwable?) {
        val logger = AppLog.AppLogger
        // A missing throwable still logs, with a generic message.
        if (t != null) {
            kotlinx.serialization.json.internal.a_2.f("Deu erro no retrofit", t, logger)
            return
        }
        logger.error("Deu erro estranho no retrofit")
    }

    override fun onResult(call: HttpCall<LotteryResponse>, u_: HttpResponse<LotteryResponse>) {
        val lotteryList = u_.body?.data()?.lotteries()

        // Null or empty lottery lists are dropped without notifying the activity.
        if (!lotteryList.isNullOrEmpty()) {
            (resolver as ListOfLotteryActivity).showLotteries(lotteryList)
        }
    }
}
